#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, in the project directory, after
# maven-dependency-plugin copied the AAR files into target/aar (compile) and target/aar-test (test).
#  1. unzips each AAR into target/aar*/NAME/ and extracts its classes.jar (and libs/*.jar)
#     into target/classes (target/test-classes for test AARs)
#  2. aapt (v1): src/main/res + every AAR's res/ -> R.java for the app's package, for
#     $EXTRA_PACKAGES and for each AAR's package (target/generated-sources/r), and the binary
#     resource apk target/resources.ap_ (resources.arsc, binary manifest, res/, assets/)
#  3. writes com/android/tools/test_config.properties, which makes Robolectric load that apk
set -euo pipefail

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
T=${BUILD_DIR:-$PWD/target}
GEN=$T/generated-sources/r
APK=$T/resources.ap_
STAMP=$T/aapt.stamp
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar

command -v aapt >/dev/null && [ -f "$FRAMEWORK_RES" ] ||
  { echo "needs Debian's aapt and android-framework-res: apt-get install aapt android-framework-res" >&2; exit 1; }

# nothing changed since the last run: leave R.java alone so javac has nothing to redo
if [ -f "$STAMP" ] && [ -z "$(find src/main/res src/main/assets "$MANIFEST" pom.xml "$0" \
      "$T"/aar*/*.aar -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0
fi

package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

extract() { # AAR $1 -> ${1%.aar}/, its jars -> class directory $2
  local d=${1%.aar}
  rm -rf "$d" && mkdir -p "$d" "$2"
  (cd "$d" && "$JAR" xf "$1")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$2" && "$JAR" xf "$j" && rm -f META-INF/MANIFEST.MF); fi
  done
}

res=(-S src/main/res)   # first -S wins: the app overrides its libraries
pkgs=${EXTRA_PACKAGES:-}
for aar in "$T"/aar/*.aar; do
  extract "$aar" "$T/classes"
  d=${aar%.aar}
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then   # AARs with resources (and so an R)
    res+=(-S "$d/res")
    pkgs+=:$(package_of "$d/AndroidManifest.xml")
  fi
done
for aar in "$T"/aar-test/*.aar; do
  if [ -f "$aar" ]; then extract "$aar" "$T/test-classes"; fi
done

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

rm -rf "$GEN" && mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "${pkgs#:}" \
  -J "$GEN" -F "$APK"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$APK
android_merged_manifest=$PWD/$MANIFEST
android_custom_package=$(package_of "$MANIFEST")
EOT
touch "$STAMP"
