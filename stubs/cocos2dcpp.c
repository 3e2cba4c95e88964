/*
 * Stand-in for libcocos2dcpp, the game's C++ side (not here). It answers MightyPiggy's calls from
 * Java system properties named after each method, with a plain default, and keeps each call that
 * the Java side makes into the game in a system property named after the method (arguments joined
 * by '|'), printing one line for it. A run or a test sets and reads those properties.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static jstring getProperty(JNIEnv *env, const char *name, const char *def)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	return (jstring)(*env)->CallStaticObjectMethod(env, system, get,
			(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, def));
}

static int getIntProperty(JNIEnv *env, const char *name, const char *def)
{
	jstring value = getProperty(env, name, def);
	const char *text = (*env)->GetStringUTFChars(env, value, NULL);
	int result = atoi(text);
	(*env)->ReleaseStringUTFChars(env, value, text);
	return result;
}

/* Records a call into the game: prints it and keeps "a|b" under the method's name. */
static void record(JNIEnv *env, const char *name, jstring first, jstring second)
{
	const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : "";
	const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
	size_t size = strlen(a) + (b ? strlen(b) : 0) + 2;
	char *value = malloc(size);
	snprintf(value, size, b ? "%s|%s" : "%s", a, b);
	printf("game: %s(%s)\n", name, value);
	fflush(stdout);

	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
			"(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
	(*env)->CallStaticObjectMethod(env, system, set,
			(*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, value));

	free(value);
	if (first) (*env)->ReleaseStringUTFChars(env, first, a);
	if (second) (*env)->ReleaseStringUTFChars(env, second, b);
}

JNIEXPORT void JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeExecute(JNIEnv *env, jclass cls, jlong handle)
{
	char text[32];
	snprintf(text, sizeof text, "%lld", (long long)handle);
	record(env, "nativeExecute", (*env)->NewStringUTF(env, text), NULL);
}

/* The log server URL, then the six store ids, '#'-separated as getPayInfo reads them. */
JNIEXPORT jstring JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeGetPDATA(JNIEnv *env, jclass cls)
{
	return getProperty(env, "nativeGetPDATA", "http://localhost:8080/mightypiggy"
			"#com.obvono.gz.mp.1#com.obvono.gz.mp.2#com.obvono.gz.mp.3"
			"#com.obvono.gz.mp.4#com.obvono.gz.mp.5#com.obvono.gz.mp.ads");
}

JNIEXPORT jstring JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeGetPaymentRSAKey(JNIEnv *env, jclass cls)
{
	return getProperty(env, "nativeGetPaymentRSAKey", "");
}

JNIEXPORT void JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeProvideContent(JNIEnv *env, jclass cls, jstring id, jstring receipt)
{
	record(env, "nativeProvideContent", id, receipt);
}

JNIEXPORT void JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativePaymentDidFailed(JNIEnv *env, jclass cls, jstring id)
{
	record(env, "nativePaymentDidFailed", id, NULL);
}

/* 0 play, 1 pause, 2 menu */
JNIEXPORT jint JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeGetGameStatus(JNIEnv *env, jclass cls)
{
	return getIntProperty(env, "nativeGetGameStatus", "0");
}

JNIEXPORT jboolean JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeGetPushCheck(JNIEnv *env, jclass cls)
{
	return getIntProperty(env, "nativeGetPushCheck", "1") != 0;
}

/* Seconds until the new week starts. */
JNIEXPORT jint JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeGetNewWeekTime(JNIEnv *env, jclass cls)
{
	return getIntProperty(env, "nativeGetNewWeekTime", "604800");
}

JNIEXPORT void JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeDidReview(JNIEnv *env, jclass cls)
{
	record(env, "nativeDidReview", (*env)->NewStringUTF(env, "true"), NULL);
}

JNIEXPORT void JNICALL Java_com_obvono_worldmightypiggy_MightyPiggy_nativeSetMyPhoneNumber(JNIEnv *env, jclass cls, jstring number)
{
	record(env, "nativeSetMyPhoneNumber", number, NULL);
}

JNIEXPORT void JNICALL Java_com_obvono_lib_controls_GzBaseJNIActivity_nativeEditProfileImage(JNIEnv *env, jclass cls, jstring url)
{
	record(env, "nativeEditProfileImage", url, NULL);
}
