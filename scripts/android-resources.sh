#!/usr/bin/env bash
# Called by Maven (maven-antrun-plugin, phase generate-sources). Needs aapt, unzip and
# /usr/share/android-framework-res/framework-res.apk (scripts/install-build-deps.sh).
#
#   android-resources.sh <basedir> <build-dir> <app-package> <flavor>
#
# Input : <build-dir>/aar/main/*.aar  compile/runtime AARs (maven-dependency-plugin copy-dependencies)
#         <build-dir>/aar/all/*.aar   AARs of every scope; those not in aar/main are test-only
#                                     (androidx.test:monitor, espresso-idling-resource)
# Output: <build-dir>/aar-exploded/{main,test}/<aar>/   every AAR unzipped into its own folder
#         <build-dir>/classes/                          classes.jar + libs/*.jar of the main AARs
#         <build-dir>/aar-test-classes/                 the same for test-only AARs (surefire
#                                                       additionalClasspathElements)
#         <build-dir>/generated-sources/r/              R.java for the app and every library package
#         <build-dir>/generated-sources/r/<package>/BuildConfig.java   (FLAVOR = <flavor>)
#         <build-dir>/resources.ap_                     resources.arsc + compiled XML (Robolectric)
#         <build-dir>/test-classes/com/android/tools/test_config.properties
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
APP_PACKAGE=$3
FLAVOR=${4:-dev}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets

command -v "$AAPT" >/dev/null || { echo "aapt not found: run scripts/install-build-deps.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: run scripts/install-build-deps.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

EXPLODED=$OUT/aar-exploded
GEN=$OUT/generated-sources/r
rm -rf "$EXPLODED" "$GEN" "$OUT/aar-test-classes"
mkdir -p "$EXPLODED" "$GEN" "$OUT/classes" "$OUT/test-classes" "$OUT/aar-test-classes"

res_args=()   # -S <dir> per library with resources (the app's res goes first = highest priority)
packages=()   # library packages that need their own R class

explode() {   # <aar> <main|test> <dir for its classes>
  local aar=$1 scope=$2 dest=$3 name dir jar pkg
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$scope/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # keeps META-INF/*.kotlin_module: Kotlin needs them to find top-level functions
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # AARs are built for aapt2; aapt (v1) rejects two things in their merged values files:
    #   <id name="x"/>                                        -> <item type="id" name="x"/>
    #   <attr format=".." name="android:x"/> in a styleable   -> "already been defined": drop format
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
  fi
  return 0
}

shopt -s nullglob
for aar in "$OUT/aar/main"/*.aar; do explode "$aar" main "$OUT/classes"; done
for aar in "$OUT/aar/all"/*.aar; do
  [ -e "$OUT/aar/main/$(basename "$aar")" ] || explode "$aar" test "$OUT/aar-test-classes"
done
shopt -u nullglob
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/aar-test-classes/META-INF/MANIFEST.MF"

cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" -I "$FRAMEWORK_RES")
[ -d "$APP_RES" ] && cmd+=(-S "$APP_RES")
cmd+=("${res_args[@]}")
[ -d "$APP_ASSETS" ] && cmd+=(-A "$APP_ASSETS")
cmd+=(-J "$GEN")
[ ${#packages[@]} -gt 0 ] && cmd+=(--extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)")
cmd+=(-F "$OUT/resources.ap_")
printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${cmd[@]}"

VERSION_NAME=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
cat > "$GEN/${APP_PACKAGE//.//}/BuildConfig.java" <<EOF
package $APP_PACKAGE;

public final class BuildConfig {
  public static final String APPLICATION_ID = "$APP_PACKAGE";
  public static final String FLAVOR = "$FLAVOR";
  public static final String VERSION_NAME = "$VERSION_NAME";
}
EOF

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-resources: $(( ${#res_args[@]} / 2 )) library res dirs, R for $APP_PACKAGE + ${#packages[@]} library packages"
