/*
 * Stand-in for the SDK's native wrapper libraries (TeighaJavaCore, TeighaJavaDwg, TeighaJavaDgn):
 * an empty shared library, so that System.loadLibrary finds each of them. The stand-in's classes
 * under stubs/src/main/java are plain Java and need no native code.
 */
typedef int stand_in_has_no_native_code;
