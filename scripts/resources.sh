#!/bin/bash
# Unpacks the AARs (classes into the class output, res beside them), runs Debian's aapt over the app's and the
# AARs' resources (R for every package, a resource APK) and writes Robolectric's test_config.properties.
set -euo pipefail
B=$1; P=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/aar"
S=(); PKGS=()
for a in "$B"/aars/*.aar; do
  n=$(basename "$a" .aar); d="$B/aar/$n"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$B/classes" \
      && { unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$B/classes" 2>/dev/null || true; }; done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res"); PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
X=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" -A "$P/src/main/assets" -S "$P/src/main/res" "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "$X"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_custom_package=jp.co.aldedor.smilestand
PROPS
