/* Stands in for ortholib, DranoRa's own native library (a Windows DLL), on Linux: the two native
 * methods of com.dranora.ortho.env.Environment. The build compiles it into target/libortholib.so. */
#include <jni.h>
#include <unistd.h>

/* This process's id, which PathspeedAPI.readyForData sends the host with setProcessID. */
JNIEXPORT jint JNICALL Java_com_dranora_ortho_env_Environment_nGetPID(JNIEnv *env, jclass cls)
{
	return (jint) getpid();
}

/* Moves no window (WindowAPI's toFront and toBack do that here); WindowAPI logs it as failed. */
JNIEXPORT jboolean JNICALL Java_com_dranora_ortho_env_Environment_setWindowPosNative(JNIEnv *env, jclass cls,
		jstring windowTitle, jint where)
{
	return JNI_FALSE;
}
