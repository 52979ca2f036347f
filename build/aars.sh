#!/bin/bash
# Unpacks the AARs Maven copied to target/aars, jetifies bga-refreshlayout, puts every AAR's
# classes in target/classes, and links the app's and the AARs' resources with Debian's aapt.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for aar in $T/aars/bga-refreshlayout-*.aar; do
    if ! unzip -l "$aar" | grep -q jetified; then
        java -cp "$T/jetifier/*" build/Jetify.java "$aar" "$aar.jetified"
        mv "$aar.jetified" "$aar"
        printf 'jetified' > $T/jetified && zip -q -j "$aar" $T/jetified
    fi
done
RES=() PKGS=()
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 'module-info.class' > /dev/null 2>&1
    done
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${RES[@]}" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solritor.user
PROPS
echo "$(cat $T/jars.txt):$PWD/$T/classes" > $T/cp.txt
