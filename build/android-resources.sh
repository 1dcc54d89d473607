#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs aapt (v1); called by exec-maven-plugin in generate-sources.
# usage: android-resources.sh <basedir> <build-dir>
# needs: unzip, perl, aapt + /usr/share/android-framework-res/framework-res.apk (apt-get install -y aapt android-framework-res)
set -euo pipefail
BASE=$1; T=$2
AAR=$T/aar
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(manifest_pkg "$MANIFEST")
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

find "$AAR" -mindepth 1 -maxdepth 1 -type d -exec rm -rf {} +
mkdir -p "$T/classes" "$T/test-classes"
N=0
# $1 = .aar, $2 = class output dir. Sets $d = unpack dir.
unpack_aar() {
  N=$((N+1)); d=$AAR/$(printf %02d $N)-$(basename "$1" .aar)   # numbered: names like runtime-1.1.1 repeat
  mkdir -p "$d/classes"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$d/classes"; done
  rm -rf "$d/classes/META-INF"
  # Fix-ups for the ProGuarded twofortyfouram AARs (no-ops elsewhere):
  #  - class files of version 51 without StackMapTable (built with -dontpreverify) fail the JVM verifier
  #    ("Expecting a stackmap frame"): mark them version 50 so the JVM uses the old, inferring verifier;
  #  - Locale SDK 4.0.3 / spackle 2.0.3 were compiled against android-assertion 1.x, whose
  #    assertNotNull(Object,String) returns void; only 2.0.0 (returns T) is on Maven Central, so their
  #    calls are pointed at the same-length name Assertion1, a 1.x-compatible shim in stubs/.
  find "$d/classes" -name '*.class' ! -path '*/com/twofortyfouram/assertion/*' -print0 | xargs -0 -r perl -0777 -pi -e '
    substr($_, 7, 1) = chr(50) if ord(substr($_, 7, 1)) == 51 && index($_, "StackMapTable") < 0;
    s{com/twofortyfouram/assertion/Assertions}{com/twofortyfouram/assertion/Assertion1}g;'
  cp -a "$d/classes/." "$2/"
}
RES=(); PKGS=()
tr ':' '\n' < "$AAR/main.txt" | grep . > "$AAR/main.lst" || true
tr ':' '\n' < "$AAR/test.txt" | grep . > "$AAR/test.lst" || true
# compile-scope AARs: classes -> target/classes, res/ -> aapt, manifest package -> --extra-packages
while read -r f; do
  unpack_aar "$f" "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=("$(manifest_pkg "$d/AndroidManifest.xml")")
done < "$AAR/main.lst"
# test-only AARs (androidx.test:monitor, espresso-idling-resource from Robolectric): classes -> target/test-classes
{ grep -vxF -f "$AAR/main.lst" "$AAR/test.lst" || true; } | while read -r f; do unpack_aar "$f" "$T/test-classes"; done

# --extra-packages: every AAR package whose R class is used by some AAR class (aapt writes a full R.java for each)
EXTRA=$(for p in $(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vxF "$APP_PKG"); do
  grep -rqF --include='*.class' "${p//.//}/R\$" "$AAR"/[0-9]*/classes && echo "$p"; done | paste -sd: -)
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
# -S order = precedence (first wins): app res, then the AARs in Maven's dependency order
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
# Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
