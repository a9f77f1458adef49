/*
 * Debug helpers that write stack traces to standard error and an indented dump of a drawing
 * database to standard out. The call-stack printers read the current thread's trace. Two of them
 * filter it with ODA_CALL_STACK, frame the output with dashed lines and print nothing when no
 * frame matches. The dump starts at printOdDbDatabase and descends from the block table to each
 * block record and its entities. Every block reference found leads back into
 * printOdDbBlockTableRecord for the referenced block, one level deeper, and all indentation goes
 * through println.
 */
package de.daldavik.oda.core;

import com.opendesign.td.OdDbBlockReference;
import com.opendesign.td.OdDbBlockTable;
import com.opendesign.td.OdDbBlockTableRecord;
import com.opendesign.td.OdDbDatabase;
import com.opendesign.td.OdDbObject;
import com.opendesign.td.OdDbObjectId;
import com.opendesign.td.OdDbObjectIterator;
import com.opendesign.td.OdDbSymbolTableIterator;
import com.opendesign.td.OpenMode;

import de.daldavik.oda.core.db.util.OdDbBlockTableRecordUtil;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

public class OdaDebugUtil {
    private OdaDebugUtil() {
        // do nothing
    }

    /**
     * Prints every frame except this class's own, innermost first, each as class.method.line on
     * its own line between dashed separators; unlike printOdaCallStack it keeps library and JDK
     * frames.
     */
    public static void printCallStack() {
        System.err.println(" --------------------- \n");
        Arrays.stream(Thread.currentThread().getStackTrace())
                .filter(stackTraceElement -> !Objects.equals(OdaDebugUtil.class.getName(), stackTraceElement.getClassName()))
                .map(stackTraceElement -> String.format("\t%s.%s.%d", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()))
                .forEach(System.err::println);
        System.err.println("\n ---------------------");
    }

    /**
     * Keeps only frames from the de.daldavik.oda packages, leaving out this utility's own frames, so
     * traces show just project code.
     */
    private static final Predicate<StackTraceElement> ODA_CALL_STACK = stackTraceElement -> {
        final String className = stackTraceElement.getClassName();

        return !className.equals(OdaDebugUtil.class.getName()) && className.startsWith("de.daldavik.oda.");
    };

    /**
     * Collects the matching frames into one string first, so the separators are added only when at
     * least one project frame exists; each formatted frame already ends in a newline.
     */
    public static void printOdaCallStack() {
        final StringBuilder stringBuilder = new StringBuilder(2);

        Arrays.stream(Thread.currentThread().getStackTrace())
                .filter(ODA_CALL_STACK)
                .map(stackTraceElement -> String.format("\t%s.%s.%d\n", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()))
                .forEach(stringBuilder::append);

        if (stringBuilder.length() > 0) {
            stringBuilder.insert(0, " --------------------- \n");
            stringBuilder.append("\n ---------------------");

            System.err.println(stringBuilder.toString());
        }
    }

    /**
     * Prints only the first matching frame; since getStackTrace lists the innermost frame first,
     * this is the nearest project method on the stack.
     */
    public static void printOdaFunctionCall() {
        final StringBuilder stringBuilder = new StringBuilder(2);

        Arrays.stream(Thread.currentThread().getStackTrace())
                .filter(ODA_CALL_STACK)
                .findFirst()
                .map(stackTraceElement -> String.format("\t%s.%s.%d", stackTraceElement.getClassName(), stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()))
                .ifPresent(stringBuilder::append);

        if (stringBuilder.length() > 0) {
            stringBuilder.insert(0, " --------------------- \n");
            stringBuilder.append("\n ---------------------");

            System.err.println(stringBuilder.toString());
        }
    }

    /**
     * Opens the block table for reading and prints it one level below a heading taken from the
     * database's file name, or from the class's simple name when getFilename returns null.
     */
    public static void printOdDbDatabase(final OdDbDatabase odDbDatabase) {
        final OdDbBlockTable odDbBlockTable = OdDbBlockTableRecordUtil.getOdDbBlockTable(
                odDbDatabase,
                OpenMode.kForRead
        );

        println(0, Optional.ofNullable(odDbDatabase.getFilename()).orElseGet(() -> odDbDatabase.getClass().getSimpleName()) + ":");

        printOdDbBlockTable(1, odDbBlockTable);
    }

    public static void printOdDbBlockTable(final int tabs,
                                           final OdDbBlockTable odDbBlockTable
    ) {
        final OdDbSymbolTableIterator odDbSymbolTableIterator = odDbBlockTable.newIterator();

        println(tabs, odDbBlockTable.getClass().getSimpleName() + ":");

        for (odDbSymbolTableIterator.start(); !odDbSymbolTableIterator.done(); odDbSymbolTableIterator.step()) {
            final OdDbBlockTableRecord blockTableRecord = OdDbBlockTableRecord.cast(odDbSymbolTableIterator.getRecord());

            printOdDbBlockTableRecord(tabs + 1, blockTableRecord);

            // Prints an indented newline, which println follows with a second newline, so
            // consecutive records are separated by spacer lines.
            println(tabs, "\n");
        }
    }

    public static void printOdDbBlockTableRecord(final int tabs,
                                                 final OdDbBlockTableRecord odDbBlockTableRecord
    ) {
        final OdDbObjectIterator odDbObjectIterator = odDbBlockTableRecord.newIterator();

        println(tabs, "odDbBlockTableRecord.getName() " + odDbBlockTableRecord.getName() + ":");

        for (odDbObjectIterator.start(); !odDbObjectIterator.done(); odDbObjectIterator.step()) {
            final OdDbObjectId odDbObjectId = odDbObjectIterator.objectId();

            // Each entity is opened for reading only to print its class name and, for block
            // references, to follow them.
            final OdDbObject odDbObject = odDbObjectId.safeOpenObject(OpenMode.kForRead);

            println(tabs + 1, "odDbObject.getClass().getSimpleName() " + odDbObject.getClass().getSimpleName() + ":");

            // Block references recurse through printOdDbBlockReference: the reference details
            // print at tabs + 1 and the referenced block's contents at tabs + 2, so nested blocks
            // appear inside the record that uses them.
            if (odDbObject.isKindOf(OdDbBlockReference.desc())) {
                final OdDbBlockReference odDbBlockReference = OdDbBlockReference.cast(odDbObject);

                printOdDbBlockReference(tabs + 1, odDbBlockReference);
            }
        }
    }

    public static void printOdDbBlockReference(final int tabs,
                                               final OdDbBlockReference odDbBlockReference
    ) {
        // Looks up the block definition this reference points to, so its contents can be printed
        // under the insertion point, rotation and scale factors.
        final OdDbBlockTableRecord blockTableRecord = OdDbBlockTableRecordUtil.getBlockTableRecord(odDbBlockReference, OpenMode.kForRead);

        println(tabs, "odDbBlockReference.position(): " + odDbBlockReference.position().getX() + "," + odDbBlockReference.position().getY() + "," + odDbBlockReference.position().getZ());
        println(tabs, "odDbBlockReference.rotation(): " + odDbBlockReference.rotation());

        println(tabs, "odDbBlockReference.scaleFactors(): " + odDbBlockReference.scaleFactors().getSx() + "," + odDbBlockReference.scaleFactors().getSy() + "," + odDbBlockReference.scaleFactors().getSz());

        printOdDbBlockTableRecord(tabs + 1, blockTableRecord);
    }

    private static void println(final int tabs, final String message) {
        System.out.println(getSpaces(tabs) + message);
    }

    /**
     * Builds the format string first: for tabs = 2 the inner format gives "%6s", and formatting a
     * single space with it pads to six spaces, three per level.
     */
    private static String getSpaces(final int tabs) {
        // Zero or negative depths get no indent at all.
        if (tabs <= 0) {
            return "";
        }

        return String.format(String.format("%%%ds", tabs * 3), " ");
    }
}
