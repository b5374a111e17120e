/*
 * Stand-in for the game engine (the native library PVRShell loads): one JNI function for each native method of
 * com.telrozo.PVRShell.PVRShell. There is no game here: each call answers success, writes one line with its name
 * and arguments to standard error and appends the same line to engine.EngineCalls. A call repeated with the same
 * arguments from frame to frame (RenderScene, DrawUnZip, ProcessSound) is written once. SetInt keeps its value,
 * SetString whether its text is non-empty; GetBool answers from them.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

#define PREFS 64
#define FUNCS 40
#define EVERY 0
#define CHANGES 1

static int prefs[PREFS];
static char last[FUNCS][256];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void logged(JNIEnv *env, int func, int only, const char *fmt, va_list ap)
{
	char line[4096];
	vsnprintf(line, sizeof line, fmt, ap);

	pthread_mutex_lock(&lock);
	int repeat = only == CHANGES && strncmp(last[func], line, sizeof last[func] - 1) == 0;
	if (!repeat) {
		strncpy(last[func], line, sizeof last[func] - 1);
	}
	pthread_mutex_unlock(&lock);
	if (repeat) {
		return;
	}

	fprintf(stderr, "engine: %s\n", line);
	fflush(stderr);
	jclass recorder = (*env)->FindClass(env, "engine/EngineCalls");
	if (recorder == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jmethodID record = (*env)->GetStaticMethodID(env, recorder, "record", "(Ljava/lang/String;)V");
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticVoidMethod(env, recorder, record, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, recorder);
}

static void called(JNIEnv *env, int func, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	logged(env, func, EVERY, fmt, ap);
	va_end(ap);
}

/* Per-frame calls: written when their arguments change. */
static void changed(JNIEnv *env, int func, const char *fmt, ...)
{
	va_list ap;
	va_start(ap, fmt);
	logged(env, func, CHANGES, fmt, ap);
	va_end(ap);
}

/* The text of a Java string, or "null"; the caller releases it with release(). */
static const char *chars(JNIEnv *env, jstring s)
{
	return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (s != NULL) {
		(*env)->ReleaseStringUTFChars(env, s, c);
	}
}

#define NAME(f) Java_com_telrozo_PVRShell_PVRShell_##f

#define VOID0(id, f) \
	JNIEXPORT void JNICALL NAME(f)(JNIEnv *env, jclass cls) { called(env, id, #f "()"); }
#define BOOL0(id, f) \
	JNIEXPORT jboolean JNICALL NAME(f)(JNIEnv *env, jclass cls) { called(env, id, #f "()"); return JNI_TRUE; }
#define VOIDI(id, f) \
	JNIEXPORT void JNICALL NAME(f)(JNIEnv *env, jclass cls, jint n) { called(env, id, #f "(%d)", n); }
#define VOIDZ(id, f) \
	JNIEXPORT void JNICALL NAME(f)(JNIEnv *env, jclass cls, jboolean b) { called(env, id, #f "(%s)", b ? "true" : "false"); }
#define VOIDFFI(id, f) \
	JNIEXPORT void JNICALL NAME(f)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jint type) \
	{ called(env, id, #f "(%.1f, %.1f, %d)", x, y, type); }
#define BOOLS(id, f) \
	JNIEXPORT jboolean JNICALL NAME(f)(JNIEnv *env, jclass cls, jstring s) \
	{ const char *c = chars(env, s); called(env, id, #f "(%s)", c); release(env, s, c); return JNI_TRUE; }

JNIEXPORT void JNICALL NAME(Valid)(JNIEnv *env, jclass cls, jstring s)
{
	const char *c = chars(env, s);
	called(env, 0, "Valid(%s)", c);
	release(env, s, c);
}

BOOLS(1, IsTimeLeaderboard)
VOID0(2, NotifyUnZipStart)
VOID0(3, NotifyUnZipOver)

JNIEXPORT void JNICALL NAME(DrawUnZip)(JNIEnv *env, jclass cls, jint progress, jint subProgress)
{
	changed(env, 4, "DrawUnZip(%d, %d)", progress, subProgress);
}

BOOL0(5, InitApplication)
BOOL0(6, Init)
BOOL0(7, InitView)
JNIEXPORT jboolean JNICALL NAME(RenderScene)(JNIEnv *env, jclass cls)
{
	changed(env, 8, "RenderScene()");
	return JNI_TRUE;
}

VOIDZ(9, NotifyDualScreenChanged)
VOIDZ(10, NotifyHardKeyboardHidden)

JNIEXPORT void JNICALL NAME(NotifyItemPurchased)(JNIEnv *env, jclass cls, jint item, jint amount)
{
	called(env, 11, "NotifyItemPurchased(%d, %d)", item, amount);
}

JNIEXPORT void JNICALL NAME(LoadGame)(JNIEnv *env, jclass cls, jbyteArray data)
{
	char hex[2048] = "";
	jsize len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
	if (data != NULL) {
		jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
		for (jsize i = 0; i < len && i < (jsize) (sizeof hex / 2 - 1); i++) {
			sprintf(hex + 2 * i, "%02x", (unsigned char) bytes[i]);
		}
		(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	}
	called(env, 12, "LoadGame(%d bytes: %s)", len, hex);
}

JNIEXPORT jboolean JNICALL NAME(InitWiGame)(JNIEnv *env, jobject self)
{
	called(env, 13, "InitWiGame()");
	return JNI_TRUE;
}

BOOLS(14, SetReadPath)
BOOLS(15, SetWritePath)
BOOL0(16, ReleaseView)
BOOL0(17, QuitApplication)
VOID0(18, OnPause)
VOID0(19, OnKeyBack)
VOIDI(20, DirectAddGameCoins)
BOOLS(21, IsDefined)

JNIEXPORT jboolean JNICALL NAME(GetBool)(JNIEnv *env, jclass cls, jint pref)
{
	jboolean value = pref >= 0 && pref < PREFS && prefs[pref] != 0;
	called(env, 22, "GetBool(%d) = %s", pref, value ? "true" : "false");
	return value;
}

JNIEXPORT jboolean JNICALL NAME(SetString)(JNIEnv *env, jclass cls, jint pref, jstring s)
{
	const char *c = chars(env, s);
	if (pref >= 0 && pref < PREFS) {
		prefs[pref] = s != NULL && c[0] != '\0';
	}
	called(env, 23, "SetString(%d, %s)", pref, c);
	release(env, s, c);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL NAME(SetInt)(JNIEnv *env, jclass cls, jint pref, jint value)
{
	if (pref >= 0 && pref < PREFS) {
		prefs[pref] = value;
	}
	called(env, 24, "SetInt(%d, %d)", pref, value);
	return JNI_TRUE;
}

VOIDI(25, KeyPressed)
VOIDI(26, OnKeyPressed)
VOIDI(27, KeyReleased)
VOIDFFI(28, SetTouch)
VOIDFFI(29, SetTouchSingle)

JNIEXPORT void JNICALL NAME(SetTilt)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	called(env, 30, "SetTilt(%.1f, %.1f, %.1f)", x, y, z);
}

/* No sound: the buffer keeps the silence it came with. */
JNIEXPORT void JNICALL NAME(ProcessSound)(JNIEnv *env, jclass cls, jintArray buffer)
{
	changed(env, 31, "ProcessSound(%d)", buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer));
}
