#!/usr/bin/env bash
# Unpacks the AAR dependencies (their classes into target/classes, or target/test-classes for test-only ones;
# their res through normalize_res.py), then runs Debian's aapt v1 over the app's and the libraries' res:
# R for every package, resources.ap_, and the test_config.properties Robolectric reads.
set -euo pipefail
base=$1; pkg=$2
t=$base/target
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aars" "$t/aapt" "$t/generated-sources/aapt" "$t/robolectric-deps"

unpack() {  # aar, classes dir -> prints "<res copy> <package>" when the AAR has res
  local aar=$1 out=$2 dir
  dir=$t/aars/$(basename "$aar" .aar)
  if [ ! -e "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then python3 "$here/normalize_res.py" "$dir/res" "$dir/res-aapt1"; fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res-aapt1" ]; then
    echo "$dir/res-aapt1 $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
}

runtime=$(tr ':' '\n' < "$t/aar-classpath.txt")
args=(); pkgs=()
for aar in $runtime; do
  line=$(unpack "$aar" "$t/classes")
  if [ -n "$line" ]; then args+=(-S "${line% *}"); pkgs+=("${line##* }"); fi
done
for aar in $(tr ':' '\n' < "$t/aar-test-classpath.txt"); do
  grep -qxF "$aar" <<<"$runtime" || unpack "$aar" "$t/test-classes" >/dev/null
done

ap=$t/aapt/resources.ap_
if [ ! -f "$ap" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" -newer "$ap" -print -quit)" ]; then
  rm -rf "$t/generated-sources/aapt"; mkdir -p "$t/generated-sources/aapt"
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/aapt" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$ap"
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$ap
android_custom_package=$pkg
PROPS

# Robolectric's copy of android-all, without its legacy org.apache.http (httpclient 4.5 serves the app)
all=$(cat "$t/android-all-path.txt")
copy=$t/robolectric-deps/$(basename "$all")
if [ ! -f "$copy" ]; then cp "$all" "$copy.tmp" && zip -qd "$copy.tmp" 'org/apache/http/*' && mv "$copy.tmp" "$copy"; fi
