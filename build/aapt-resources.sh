#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:  bash build/aapt-resources.sh <basedir> <build dir>
# 1. unzips each AAR that maven-dependency-plugin copied to <build dir>/aar, and its classes.jar into
#    <build dir>/classes (Maven puts no AAR on a classpath);
# 2. runs Debian's aapt: R.java for the app and for each AAR with resources, and the resource apk that
#    Robolectric loads (com/android/tools/test_config.properties);
# 3. writes BuildConfig for the manifest's package.
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: run build/install-build-deps.sh" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: run build/install-build-deps.sh" >&2; exit 1; }

AAR_DIR=$OUT/aar
mkdir -p "$OUT/classes" "$OUT/generated-sources/r" "$OUT/robolectric"

for aar in "$AAR_DIR"/*.aar; do
  [ -f "$aar" ] || continue
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
done
for jar in "$AAR_DIR"/*/classes.jar "$AAR_DIR"/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  unzip -q -o "$jar" -d "$OUT/classes"
done

# the app's own res first (leftmost wins), then each AAR's
RES_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
for d in "$AAR_DIR"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d}res"); fi
  if [ -s "$d/R.txt" ]; then
    EXTRA+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSET_ARGS=()
if [ -d "$BASE/src/main/assets" ]; then ASSET_ARGS=(-A "$BASE/src/main/assets"); fi
EXTRA_ARGS=()
if [ ${#EXTRA[@]} -gt 0 ]; then EXTRA_ARGS=(--extra-packages "$(IFS=:; echo "${EXTRA[*]}")"); fi

MANIFEST=$BASE/src/main/AndroidManifest.xml
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
VCODE=$(sed -n 's/.*android:versionCode="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
VNAME=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PKG_DIR=${PKG//.//}
mkdir -p "$OUT/generated-sources/r/$PKG_DIR"
cat > "$OUT/generated-sources/r/$PKG_DIR/BuildConfig.java" <<JAVA
package $PKG;
/** Written by build/aapt-resources.sh (Gradle writes it on a real build). */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$PKG";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = ${VCODE:-1};
  public static final String VERSION_NAME = "${VNAME:-1.0}";
}
JAVA

aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" "${EXTRA_ARGS[@]}" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/robolectric/resources.ap_"
