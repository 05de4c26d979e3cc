#!/usr/bin/env bash
# The Android steps that Maven has no plugin for on these machines. Run by the build (pom.xml,
# generate-sources), after maven-dependency-plugin has copied every AAR into target/aars: unpacks
# them, puts each AAR's classes.jar and libs/*.jar on the class paths (target/classes), runs Debian's
# aapt over the app's resources and the AARs' ones (R of cn.cc.hi, cn.cc.location and each AAR
# package), and writes the config through which Robolectric loads the packaged resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
res=(-S src/main/res)
pkgs=(cn.cc.location)
for aar in "$T"/aars/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$aar" -d "$d"; fi
done
while read -r manifest; do
  d=$(dirname "$manifest")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF'; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)"); fi
done < <(find "$T/aars" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --custom-package cn.cc.hi --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=cn.cc.hi
PROPS
