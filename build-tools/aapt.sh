#!/usr/bin/env bash
# Builds the resource table with aapt v1 and generates the R classes.
# Called by Maven (exec-maven-plugin, phase generate-sources) as:
#   build-tools/aapt.sh <project.basedir> <project.build.directory> <app package> <unpacked AAR dir>
# Inputs : src/main/res, src/main/AndroidManifest.xml, AARs unpacked by maven-dependency-plugin
#          by the build-tools/android-deps module into <aar dir>/<artifactId>/.
# Outputs: <build>/generated-sources/aapt/**/R.java  (app R + one R per library package)
#          <build>/aapt/resources.ap_                 (binary resources for Robolectric)
#          <build>/generated-test-resources/robolectric/com/android/tools/test_config.properties
set -euo pipefail
BASE=$(cd "$1" && pwd); OUT=$2; APP_PKG=$3; AAR_DIR=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# Packages whose R.java is hand-written in src/main/java: aapt must not generate them.
HANDWRITTEN_R=" androidx.cardview "
# AARs whose res/ holds only aapt2-style <id name=".."/> tags, which aapt v1 rejects
# ("Found tag id where item is expected"). Their ids are re-declared from R.txt instead.
ID_ONLY=" lifecycle-runtime lifecycle-viewmodel savedstate "

GEN=$OUT/generated-sources/aapt; WORK=$OUT/aapt
CFG_DIR=$OUT/generated-test-resources/robolectric/com/android/tools
rm -rf "$GEN" "$WORK"; mkdir -p "$GEN" "$WORK/compat-res/values" "$CFG_DIR"

S_ARGS=(-S "$BASE/src/main/res" -S "$WORK/compat-res")
# com.tab.clone: the clone-engine stand-in's R (SettingsFragment reads com.tab.clone.R.color.colorAccent).
EXTRA=(com.tab.clone)
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; } > "$WORK/compat-res/values/ids.xml"
for d in "$AAR_DIR"/*/; do
  name=$(basename "$d")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [[ -s "$d/R.txt" && "$HANDWRITTEN_R" != *" $pkg "* ]]; then EXTRA+=("$pkg"); fi
  if [[ "$ID_ONLY" == *" $name "* ]]; then
    awk '$2=="id"{printf "    <item type=\"id\" name=\"%s\"/>\n",$3}' "$d/R.txt" >> "$WORK/compat-res/values/ids.xml"
  elif [[ -d "$d/res" && -n "$(ls -A "$d/res")" ]]; then
    S_ARGS+=(-S "$d/res")
  fi
done
echo '</resources>' >> "$WORK/compat-res/values/ids.xml"

IFS=: ; EXTRA_PKGS="${EXTRA[*]}"; unset IFS
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${S_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA_PKGS" \
  -F "$WORK/resources.ap_"

cat > "$CFG_DIR/test_config.properties" <<CFG
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/aapt/resources.ap_
android_custom_package=$APP_PKG
CFG
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, extra packages: $EXTRA_PKGS"
