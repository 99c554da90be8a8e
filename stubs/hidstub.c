/* STAND-IN, not part of the product: JNI glue of the stand-in USB interface board (stubs/).
 * Implements the natives of com.syvoria.hidapi.HIDManager, HIDDeviceInfo and HIDDevice by handing
 * each call to the Java device model stub.StubBoard, so the program can run without a real board. */
#include <jni.h>
#include <stdarg.h>

#define O "Ljava/lang/Object;"

static jmethodID find(JNIEnv *e, jclass *c, const char *n, const char *s)
{
    *c = (*e)->FindClass(e, "stub/StubBoard");
    return *c ? (*e)->GetStaticMethodID(e, *c, n, s) : NULL;
}

static jobject obj(JNIEnv *e, const char *n, const char *s, ...)
{
    jclass c; jobject r = NULL; va_list a;
    jmethodID m = find(e, &c, n, s);
    if (m) { va_start(a, s); r = (*e)->CallStaticObjectMethodV(e, c, m, a); va_end(a); }
    return r;
}

static jint num(JNIEnv *e, const char *n, const char *s, ...)
{
    jclass c; jint r = -1; va_list a;
    jmethodID m = find(e, &c, n, s);
    if (m) { va_start(a, s); r = (*e)->CallStaticIntMethodV(e, c, m, a); va_end(a); }
    return r;
}

JNIEXPORT void JNICALL Java_com_syvoria_hidapi_HIDManager_init(JNIEnv *e, jobject t) {}
JNIEXPORT void JNICALL Java_com_syvoria_hidapi_HIDManager_release(JNIEnv *e, jobject t) {}
JNIEXPORT jobjectArray JNICALL Java_com_syvoria_hidapi_HIDManager_listDevices(JNIEnv *e, jobject t)
{ return obj(e, "list", "()[" O); }
JNIEXPORT jobject JNICALL Java_com_syvoria_hidapi_HIDDeviceInfo_open(JNIEnv *e, jobject t, jint x)
{ return obj(e, "open", "(" O "I)" O, t, x); }
JNIEXPORT void JNICALL Java_com_syvoria_hidapi_HIDDevice_close(JNIEnv *e, jobject t)
{ num(e, "close", "(" O ")I", t); }
JNIEXPORT jint JNICALL Java_com_syvoria_hidapi_HIDDevice_write(JNIEnv *e, jobject t, jbyteArray b)
{ return num(e, "write", "(" O "[B)I", t, b); }
JNIEXPORT jint JNICALL Java_com_syvoria_hidapi_HIDDevice_read(JNIEnv *e, jobject t, jbyteArray b)
{ return num(e, "read", "(" O "[BI)I", t, b, -1); }
JNIEXPORT jint JNICALL Java_com_syvoria_hidapi_HIDDevice_readTimeout(JNIEnv *e, jobject t, jbyteArray b, jint ms)
{ return num(e, "read", "(" O "[BI)I", t, b, ms); }
