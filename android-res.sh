#!/usr/bin/env bash
# Android build step for plain Maven, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin has listed the resolved AARs in target/aar/main.txt and target/aar/test.txt.
#  1. unzips each AAR once into target/aar/<dir>/ and copies its classes.jar (and libs/*.jar) into
#     target/classes (test-only AARs such as androidx.test:monitor: target/test-classes);
#  2. writes target/AndroidManifest.xml: the app's manifest plus package and <uses-sdk>, which Gradle
#     would add (Robolectric takes targetSdkVersion from this text file, default 24, not from the .ap_);
#  3. runs Debian's aapt (only when an input changed): R.java for the app, for EXTRA_PACKAGES and
#     for every library with resources, into target/generated-sources/r, and target/app.ap_
#     (compiled resources + manifest + assets), which Robolectric loads;
#  4. writes target/test-classes/com/android/tools/test_config.properties, which points Robolectric
#     at target/AndroidManifest.xml and target/app.ap_.
# Needs: apt-get install -y aapt android-framework-res (and unzip). Safe to run again.
set -euo pipefail
cd "$(dirname "$0")"

APP_PACKAGE=allavio.bvb.screenshotcapture
EXTRA_PACKAGES=allavio.bvb.galleryvc   # other in-project packages that use R, ':'-separated
MANIFEST=src/main/AndroidManifest.xml
RES=src/main/res
ASSETS=src/main/assets
MIN_SDK=21      # as minSdk / targetSdk in the Gradle build; used only if the manifest has no <uses-sdk>
TARGET_SDK=29
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
GEN=$T/generated-sources/r
APK=$T/app.ap_

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "android-res.sh: run 'apt-get install -y aapt android-framework-res' first" >&2
  exit 1
fi

# aapt 10 rejects two things that aapt2 (Gradle) accepts, so resources are patched in a copy:
#  - <attr name="android:foo" format="..."/> inside a declare-styleable ("already defined"): drop format
#  - a forward reference @id/foo to an id declared further down ("No resource found"): make it @+id/foo
fix_res() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/(<attr) format="[^"]*"( name="android:[^"]*")/\1\2/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
}

# unpack_aar AAR CLASSDIR: unzip AAR (a path in the local Maven repository) once into
# target/aar/<group's last part>-<artifact>-<version>/, patch its res/, copy its classes to CLASSDIR.
unpack_aar() {
  local group=${1%/*/*/*} jar
  AAR_DIR=$T/aar/${group##*/}-$(basename "$1" .aar)
  if [ ! -f "$AAR_DIR/.unzipped" ] || [ "$1" -nt "$AAR_DIR/.unzipped" ]; then
    rm -rf "$AAR_DIR"
    unzip -qo "$1" -d "$AAR_DIR"
    if [ -d "$AAR_DIR/res" ]; then fix_res "$AAR_DIR/res"; fi
    touch "$AAR_DIR/.unzipped"
  fi
  mkdir -p "$2"
  for jar in "$AAR_DIR"/classes.jar "$AAR_DIR"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}

# read_aars FILE: the ':'-separated list that dependency:build-classpath wrote, as array AARS.
read_aars() {
  local line=""
  if [ -f "$1" ]; then IFS= read -r line < "$1" || true; fi
  IFS=: read -r -a AARS <<< "$line"
}

lib_res=()
packages=$EXTRA_PACKAGES
read_aars "$T/aar/main.txt"
for aar in "${AARS[@]}"; do
  unpack_aar "$aar" "$T/classes"
  if [ -d "$AAR_DIR/res" ] && [ -n "$(ls -A "$AAR_DIR/res")" ]; then lib_res+=(-S "$AAR_DIR/res"); fi
  # A library needs its own R class if its R.txt lists resources (or, lacking R.txt, if it has res/).
  if [ -s "$AAR_DIR/R.txt" ] || { [ ! -e "$AAR_DIR/R.txt" ] && [ -d "$AAR_DIR/res" ]; }; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$AAR_DIR/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=":$pkg"; fi
  fi
done
read_aars "$T/aar/test.txt"
for aar in "${AARS[@]}"; do
  unpack_aar "$aar" "$T/test-classes"
done

# The app's res/ comes first: it overrides the libraries' resources (-S order = priority).
args=(package -f -m --auto-add-overlay --no-crunch -M "$T/AndroidManifest.xml" -S "$T/res" "${lib_res[@]}"
      -I "$FRAMEWORK" --extra-packages "$packages" -J "$GEN" -F "$APK")
inputs=("$MANIFEST" "$RES" "$0")
if [ -d "$ASSETS" ]; then args+=(-A "$ASSETS"); inputs+=("$ASSETS"); fi
if [ ! -f "$APK" ] || [ ! -f "$T/AndroidManifest.xml" ] ||
   [ "${args[*]}" != "$(cat "$T/aapt.args" 2>/dev/null)" ] ||
   [ -n "$(find "${inputs[@]}" -newer "$APK" -print -quit)" ]; then
  rm -rf "$GEN" "$APK" "$T/res"
  mkdir -p "$GEN"
  cp "$MANIFEST" "$T/AndroidManifest.xml"
  if ! tr '\n' ' ' < "$MANIFEST" | grep -q '<manifest[^>]*[[:space:]]package='; then
    sed -i "0,/<manifest/s//<manifest package=\"$APP_PACKAGE\"/" "$T/AndroidManifest.xml"
  fi
  if ! grep -q '<uses-sdk' "$MANIFEST"; then
    sed -i "0,/<application/s//<uses-sdk android:minSdkVersion=\"$MIN_SDK\" android:targetSdkVersion=\"$TARGET_SDK\" \/>\n    <application/" "$T/AndroidManifest.xml"
  fi
  cp -r "$RES" "$T/res"
  fix_res "$T/res"
  aapt "${args[@]}"
  printf '%s' "${args[*]}" > "$T/aapt.args"
fi

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$APK
android_custom_package=$APP_PACKAGE
PROPS
