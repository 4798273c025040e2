#!/usr/bin/env bash
# Called by the Maven build (generate-sources): puts the AARs' classes on the class path, links
# the resources with aapt (R for the app and each library package), builds the JNI library and
# tells Robolectric where the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native $t/assets

for aar in $t/aar/*.aar $t/test-aar/*.aar; do
    dir=${aar%.aar}
    [ "$aar" -nt "$dir" ] && rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
done
for jar in $t/aar/*/classes.jar $t/aar/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $t/classes
done
for jar in $t/test-aar/*/classes.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $t/test-classes
done

res_args=(-S src/main/res)
packages=com.selleria.adplayer
for dir in $t/aar/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A $t/assets -I $framework -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "$packages"

bash src/main/jni/build.sh $t/native

base=$(pwd)/$t
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$base/assets
android_resource_apk=$base/resources.ap_
android_custom_package=com.player.adplayer2
PROPS
