/*
 * Logging handler that turns SEVERE records into a modal error dialog. publish filters by level,
 * and publishLevelSevere picks the active window as owner, chooses a title and schedules the
 * dialog on the event thread. On that thread getMessage builds a panel with an optional red header
 * for the throwable's first project frame, the message in bold, and a scrollable list of all
 * project frames. OdaLogging extends this class to add file output.
 */
package de.daldavik.oda.logging;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.util.Arrays;
import java.util.Optional;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.DefaultCaret;

/**
 * Shows SEVERE records in an error dialog; other levels are ignored. Each record gets an option
 * pane of its own.
 */
class OdErrorLoggingHandler extends Handler {

    @Override
    public void publish(LogRecord logRecord) {
        // Compares by identity, so only records carrying the Level.SEVERE instance open a dialog.
        if (logRecord.getLevel() == Level.SEVERE) {
            publishLevelSevere(logRecord);
        }
    }

    private void publishLevelSevere(LogRecord logRecord) {
        // Taken on the calling thread before scheduling. When no window is active it is null, and
        // the dialog then has no owner and is not positioned relative to one.
        Window window = Arrays.stream(Window.getWindows())
                .filter(Window::isActive)
                .findFirst()
                .orElse(null);

        // The dialog is built on the event thread, because publish can be called from any thread. A
        // record without a throwable takes its level as the title.
        String title = Optional.ofNullable(logRecord.getThrown()).map(thrown -> thrown.getClass().getSimpleName()).orElse(logRecord.getLevel().getName());
        SwingUtilities.invokeLater(() -> showErrorMessage(window, title, getMessage(logRecord)));
    }

    private JComponent getMessage(LogRecord logRecord) {
        JPanel jPanel = new JPanel(new BorderLayout(0, 5));
        // The header is added only when the record has a throwable with a frame from the project
        // packages.
        getIfcaStackTraceInfo(logRecord).ifPresent((jLabel) -> jPanel.add(BorderLayout.NORTH, jLabel));
        jPanel.add(BorderLayout.CENTER, getLogRecordMessage(logRecord));
        jPanel.add(BorderLayout.SOUTH, getFullStackTraceInfo(logRecord));
        return jPanel;
    }

    private JLabel getLogRecordMessage(LogRecord logRecord) {
        // Falls back to the throwable's message, if any, when the record message is null or blank.
        final JLabel jLabel = new JLabel(Optional.ofNullable(logRecord.getMessage()).filter((message) -> message.trim().length() > 0).orElseGet(() -> Optional.ofNullable(logRecord.getThrown()).map(Throwable::getLocalizedMessage).orElse(null)));
        Font font = jLabel.getFont();
        // Keeps the default label font family but forces it to bold at size 15.
        jLabel.setFont(new Font(font.getName(), Font.BOLD, 15));
        return jLabel;
    }

    private Optional<JLabel> getIfcaStackTraceInfo(LogRecord logRecord) {
        return Optional.ofNullable(getFirstIfcaStackTraceElement(logRecord)).map((element) -> {
            return "<html><font color='red' size='+1'>" + getSimpleClassName(element)
                    + "&nbsp;&bull;&nbsp;" + element.getMethodName()
                    + "</font><p><font color='gray' size='-1'>("
                    + element.getFileName() + "&nbsp;:&nbsp;"
                    + element.getLineNumber() + ")</font></html>";
        }).map(JLabel::new);
    }

    private String getSimpleClassName(StackTraceElement stackTraceElement) {
        String className = stackTraceElement.getClassName();
        // When the name has no dot, lastIndexOf returns -1 and substring(0) keeps the whole name.
        int index = className.lastIndexOf(".");
        return className.substring(index + 1);
    }

    /**
     * Looks only at the throwable's own stack trace, not at its causes. Returns null when there is
     * no throwable or no frame matches either prefix.
     */
    private StackTraceElement getFirstIfcaStackTraceElement(LogRecord logRecord) {
        return Optional.ofNullable(logRecord.getThrown()).stream().flatMap(thrown -> Arrays.stream(thrown.getStackTrace()))
                .filter(element -> element.getClassName().startsWith(GfaIClassLog.GFAI) || element.getClassName().startsWith(GfaIClassLog.IIEF))
                .findFirst()
                .orElse(null);
    }

    private JScrollPane getFullStackTraceInfo(LogRecord logRecord) {
        // The area is sized to 12 rows by 100 columns. After the text is set the caret moves to 0,
        // so the scroll pane opens at the first line.
        JTextArea textArea = new JTextArea(12, 100);
        JScrollPane jScrollPane = new JScrollPane(textArea);
        ((DefaultCaret) textArea.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        textArea.setText(stackTraceToString(logRecord));
        textArea.setCaretPosition(0);
        return jScrollPane;
    }

    /**
     * Lists each project frame as "File.java method:line", one per line. The result is an empty
     * string when there is no throwable or no frame matches.
     */
    private String stackTraceToString(LogRecord logRecord) {
        return Optional.ofNullable(logRecord.getThrown()).stream().flatMap(thrown -> Arrays.stream(thrown.getStackTrace()))
                .filter((element) -> element.getClassName().startsWith(GfaIClassLog.GFAI)
                || element.getClassName().startsWith(GfaIClassLog.IIEF))
                .map((element) -> element.getFileName() + " " + element.getMethodName() + ":" + element.getLineNumber())
                .reduce((s1, s2) -> s1 + "\n" + s2)
                .orElse("");
    }

    private void showErrorMessage(Window window, String title, JComponent message) {
        JDialog dialog = new JOptionPane(message, JOptionPane.ERROR_MESSAGE).createDialog(window, title);
        // The window's close button is ignored, so the dialog is closed with the option pane's
        // button.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // setVisible blocks this event-thread task until the dialog is closed, and input to the
        // application's other windows is blocked meanwhile.
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setResizable(true);
        Optional.ofNullable(window).ifPresent(dialog::setLocationRelativeTo);
        dialog.pack();
        dialog.toFront();
        dialog.setVisible(true);
    }

    /**
     * Nothing is buffered, so there is nothing to flush or release.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() throws SecurityException {
    }
}
