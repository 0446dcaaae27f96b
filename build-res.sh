#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aars (classes into target/classes) and runs
# aapt over the app's resources and theirs: R goes to target/generated-sources/r, the resources
# package to target/flashlight.ap_ (read by Robolectric). Also builds the skin package asset.
set -e
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/aar
RES_ARGS=()
PKGS=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "../../../$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd $T/classes && jar xf "../aar/$name/classes.jar")
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf $T/classes/META-INF
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
if [ -d skin/res ]; then
    # The skin package goes into the app's assets under SkinManager.skinFileName.
    SKIN=$(sed -n 's/.*String skinFileName = "\([^"]*\)".*/\1/p' src/main/java/com/rallevel/flashlight/skin/SkinManager.java)
    rm -rf $T/skin-assets && mkdir -p $T/skin-assets
    aapt package -f -M skin/AndroidManifest.xml -S skin/res -I $FW -F "$T/skin-assets/$SKIN"
    ASSETS+=(-A $T/skin-assets)
fi
aapt package -f -m --auto-add-overlay --extra-packages "$EXTRA" -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" -I $FW -J $T/generated-sources/r -F $T/flashlight.ap_
# JNI glue of com.example.soundtouchdemo.JNISoundTouch over Debian's libSoundTouch (libsoundtouch-dev).
JNI_SRC=stubs/jni/soundtouch_jni.cpp
if [ $JNI_SRC -nt $T/libsoundtouch-jni.so ]; then
    JH=$JAVA_HOME
    [ -f "$JH/include/jni.h" ] || JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    g++ -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -I/usr/include/soundtouch $JNI_SRC \
        -lSoundTouch -o $T/libsoundtouch-jni.so
fi
