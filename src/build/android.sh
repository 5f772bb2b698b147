#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the androidx AARs onto the class
# paths, compiles the AIDL with Debian's aidl, and links the resources with Debian's aapt into
# R.java and the resource package that Robolectric reads (its test_config.properties).
set -euo pipefail
B=$1
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/aapt" "$B/generated-sources/aidl" "$B/aar/x"
res=()
for scope in main test; do
  for aar in "$B/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$B/aar/x/$(basename "$aar" .aar)"
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    out=$([ $scope = main ] && echo "$B/classes" || echo "$B/test-classes")
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ $scope = main ] && [ -d "$d/res" ] && res+=(-S "$d/res")
  done
done
find "$ROOT/src/main/aidl" -name '*.aidl' -exec aidl -I"$ROOT/src/main/aidl" -o"$B/generated-sources/aidl" {} \;
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$ROOT/src/main/res" "${res[@]}" -A "$ROOT/src/main/assets" \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.recyclerview \
  -J "$B/generated-sources/aapt" -F "$B/app.apk"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$B/app.apk
android_custom_package=com.dalsavex.android
PROPS
