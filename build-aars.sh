#!/bin/sh
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every
# AAR (direct + transitive, all scopes) in target/aar-files/; they are unzipped to target/aars/<name>/
# (kept between runs: run `mvn clean` after changing any dependency version).
# 1) unzip each AAR's classes.jar (+ libs/*.jar) into target/classes -> on compile + test class path
# 2) aapt v1: app res + every AAR res -> target/app.apk + R.java for app and every library package
# 3) write com/android/tools/test_config.properties so Robolectric loads target/app.apk
set -eu
B=$(cd "$(dirname "$0")" && pwd); T=$B/target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES="-S $B/src/main/res"; PKGS=""
for a in "$T"/aar-files/*.aar; do n=$(basename "$a" .aar); [ -d "$T/aars/$n" ] && continue
  unzip -qo "$a" -d "$T/aars/$n"
  # aapt v1 quirks: no <id name=x/> tag; no format= on android: attrs inside declare-styleable;
  # no forward @id/ references in layouts (use @+id/, same id); android:lStar (API 31) unknown to
  # framework-res 29: declare app attr android_lStar instead (same R field ColorStateListItem_android_lStar)
  # (material 1.6) <dimen>30%</dimen> fraction dimens; -v31+ dirs use API 31 @android: colors -> drop them
  rm -rf "$T/aars/$n"/res/*-v3[0-9]*
  [ -d "$T/aars/$n/res" ] && find "$T/aars/$n/res" -name '*.xml' -exec sed -i \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"\s*/>#<attr name="\1"/>#g' \
    -e 's#="@id/#="@+id/#g' -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
done
for d in "$T"/aars/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d"res ] && RES="$RES -S ${d}res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n1)
  if [ -s "$d"R.txt ] && [ -n "$p" ]; then PKGS="$PKGS:$p"; fi
done
ASSETS=""; [ -d "$B/src/main/assets" ] && ASSETS="-A $B/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" $RES $ASSETS -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "${PKGS#:}" -F "$T/app.apk"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -n1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=$APP_PKG
P
