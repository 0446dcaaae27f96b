// Stands in for the app's native SoundTouch library behind com.example.soundtouchdemo.JNISoundTouch:
// JNI glue over Debian's libSoundTouch (libsoundtouch-dev). build-res.sh compiles it into
// target/libsoundtouch-jni.so. Samples are interleaved 16-bit PCM; rate and tempo are factors (1 = unchanged).
#include <jni.h>
#include <vector>
#include <SoundTouch.h>

using soundtouch::SoundTouch;
using soundtouch::SAMPLETYPE;

static SoundTouch *get(JNIEnv *env, jobject thiz) {
    jclass cls = env->GetObjectClass(thiz);
    return reinterpret_cast<SoundTouch *>(env->GetLongField(thiz, env->GetFieldID(cls, "handle", "J")));
}

static SAMPLETYPE fromShort(jshort s) {
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
    return s;
#else
    return s / 32768.0f;
#endif
}

static jshort toShort(SAMPLETYPE v) {
#ifndef SOUNDTOUCH_INTEGER_SAMPLES
    v *= 32768.0f;
#endif
    if (v > 32767) return 32767;
    if (v < -32768) return -32768;
    return (jshort) v;
}

extern "C" {

JNIEXPORT jlong JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_create(JNIEnv *, jclass) {
    return reinterpret_cast<jlong>(new SoundTouch());
}

JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_destroy(JNIEnv *, jclass, jlong handle) {
    delete reinterpret_cast<SoundTouch *>(handle);
}

JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_setSampleRate(JNIEnv *env, jobject thiz, jint rate) {
    get(env, thiz)->setSampleRate(rate);
}

JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_setChannels(JNIEnv *env, jobject thiz, jint channels) {
    get(env, thiz)->setChannels(channels);
}

JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_setPitchSemiTones(JNIEnv *env, jobject thiz, jint semiTones) {
    get(env, thiz)->setPitchSemiTones((int) semiTones);
}

JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_setRateChange(JNIEnv *env, jobject thiz, jfloat rate) {
    get(env, thiz)->setRate(rate);
}

JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_setTempoChange(JNIEnv *env, jobject thiz, jfloat tempo) {
    get(env, thiz)->setTempo(tempo);
}

JNIEXPORT void JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_putSamples(JNIEnv *env, jobject thiz, jshortArray samples, jint len) {
    SoundTouch *st = get(env, thiz);
    int channels = st->numChannels();
    jshort *in = env->GetShortArrayElements(samples, NULL);
    std::vector<SAMPLETYPE> buf(len);
    for (int i = 0; i < len; i++) buf[i] = fromShort(in[i]);
    env->ReleaseShortArrayElements(samples, in, JNI_ABORT);
    st->putSamples(buf.data(), len / channels);
}

JNIEXPORT jshortArray JNICALL Java_com_example_soundtouchdemo_JNISoundTouch_receiveSamples(JNIEnv *env, jobject thiz) {
    SoundTouch *st = get(env, thiz);
    int channels = st->numChannels();
    int avail = st->numSamples();
    std::vector<SAMPLETYPE> buf(avail * channels + 1);
    int frames = avail > 0 ? st->receiveSamples(buf.data(), avail) : 0;
    jshortArray out = env->NewShortArray(frames * channels);
    std::vector<jshort> pcm(frames * channels);
    for (int i = 0; i < frames * channels; i++) pcm[i] = toShort(buf[i]);
    env->SetShortArrayRegion(out, 0, frames * channels, pcm.data());
    return out;
}

}
