#!/usr/bin/env bash
# Build step of the pom (generate-sources): puts the AARs' classes on the class paths, runs
# Debian's aapt over src/main/res and the AARs' res/ to write R and the resource apk, and writes
# the test_config.properties through which Robolectric finds that apk and the manifest.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/assets"

res_args=(-S "$root/src/main/res")
packages=com.brivezo.lib.special.movie
for file in "$out"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar="$out/aar/$name"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  case "$name" in
    # test libraries (Robolectric's androidx.test): classes only
    androidx.*) unzip -qo "$aar/classes.jar" -d "$out/test-classes"; continue;;
  esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  -J "$out/generated-sources/r" --extra-packages "$packages" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.brivezo.xingheng
PROPS
