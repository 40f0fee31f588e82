#!/bin/sh
# Takes the Android libraries (AARs, copied to target/aar by the pom) apart for a plain Maven build:
# their classes go to target/classes, their resources go with the app's own through Debian's aapt,
# which writes R for every package and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")/.."
out=${1:-target}
framework=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p $out/classes $out/aar-res $out/generated-sources/r $out/robolectric/com/android/tools

resdirs="-S src/main/res"
packages="app.resources:com.zenbefen.android:core:resources"
for aar in $out/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" classes.jar -d "$out/aar-res/$name"
    unzip -qo "$out/aar-res/$name/classes.jar" -d $out/classes
    if unzip -l "$aar" | grep -q ' res/'; then
        unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$out/aar-res/$name"
        resdirs="$resdirs -S $out/aar-res/$name/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/aar-res/$name/AndroidManifest.xml" | head -1)
        packages="$packages:$package"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml $resdirs -A src/main/assets \
    -I "$framework" -J $out/generated-sources/r --extra-packages "$packages" \
    -F $out/zenbefen.ap_

cat > $out/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $out && pwd)/zenbefen.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=cc.zenbefen
PROPS
