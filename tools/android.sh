#!/usr/bin/env bash
# Unpacks each AAR that Maven copied, puts its classes (and its libs/*.jar) into target/classes, so that they lie on the
# compile and test class paths, and compiles src/main/res with the unpacked AARs' resources into R classes (the app's, the second
# package the code reads ids from, and each library's) and into the resources apk that Robolectric reads.
set -euo pipefail
target=${1:-target}
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/res-config/com/android/tools"
args=() pkgs=com.welrerio.scantosalesforce
# An AAR whose version pom.xml changed leaves its old copy in the build dir: keep only the newest of each.
for a in "$target"/aar/*.aar; do
  b=$(basename "$a" .aar); n=${b%-[0-9]*}
  [ "$a" = "$(ls "$target"/aar/"$n"-[0-9]*.aar | sort -V | tail -1)" ] || rm -rf "$a" "${a%.aar}"
done
for a in "$target"/aar/*.aar; do
  d=${a%.aar}/
  [ -d "$d" ] || { unzip -qo "$a" -d "$d"; [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' {} +; }
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d "$target/classes" -x 'META-INF/*' 2>/dev/null; unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null; } || true; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -s "$d/R.txt" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -I /usr/share/android-framework-res/framework-res.apk \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}"  \
  --extra-packages "$pkgs" -J "$gen" -F "$target/resources.ap_"
cat > "$target/res-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=net.norrilor.moonshot_one
PROPS
