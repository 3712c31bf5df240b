#!/usr/bin/env bash
# Run by Maven (generate-sources) in target/: unpacks each AAR's classes (test-only ones into
# test-classes), then one aapt run writes R for the app and for every AAR package that has
# resources, and the resource apk that Robolectric loads through test_config.properties.
# Arguments: the project folder and Android's framework-res.apk.
set -e
base=$1
mkdir -p classes test-classes/com/android/tools generated-sources/r aar
res=()
packages=()
for a in aars/all/*.aar; do
  n=$(basename "$a" .aar)
  out=test-classes
  [ -e "aars/main/$n.aar" ] && out=classes
  unzip -qo "$a" classes.jar -d "aar/$n"
  unzip -qo "aar/$n/classes.jar" -d "$out" -x 'META-INF/*'
  if [ $out = classes ] && unzip -qo "$a" 'res/*' AndroidManifest.xml -d "aar/$n" 2>/dev/null; then
    res+=(-S "aar/$n/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -I "$2" \
  -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.pfittech.android.mapsselector
PROPS
