/* Stand-in for the SDK class OdRxClass: the run-time class of a stand-in object. */
package com.opendesign.core;

public class OdRxClass {
    private static final ClassValue<OdRxClass> CLASSES = new ClassValue<>() {
        @Override
        protected OdRxClass computeValue(Class<?> type) {
            return new OdRxClass(type);
        }
    };

    private final Class<?> javaClass;
    private final String name;

    private OdRxClass(Class<?> javaClass) {
        this.javaClass = javaClass;
        // Drawing classes carry their drawing names: OdDbLine is "AcDbLine".
        this.name = javaClass.getSimpleName().replaceFirst("^OdDb", "AcDb");
    }

    /** The class of a stand-in type; a subclass written outside the stand-in counts as its SDK base. */
    public static OdRxClass of(Class<?> type) {
        Class<?> sdkType = type;
        while (!sdkType.getPackageName().startsWith("com.opendesign.")) {
            sdkType = sdkType.getSuperclass();
        }
        return CLASSES.get(sdkType);
    }

    public String name() {
        return name;
    }

    public boolean isInstance(Object object) {
        return javaClass.isInstance(object);
    }
}
