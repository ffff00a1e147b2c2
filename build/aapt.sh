#!/usr/bin/env bash
# Runs Debian's aapt once over the app's res and the AAR res folders (app first, then
# dependents before their dependencies) so that R.java of every package and the resources
# apk share one set of ids. Usage: aapt.sh <R output dir> <resources apk> <aar dir>
set -euo pipefail
gen=$1; apk=$2; aar=$3; base=$(cd "$(dirname "$0")/.." && pwd)
libs="jiaozivideoplayer BasePopup banner easypermissions flexbox immersionbar lottie permissionx
  utilcodex glide material appcompat appcompat-resources constraintlayout recyclerview viewpager2
  coordinatorlayout cardview transition drawerlayout fragment lifecycle-runtime
  lifecycle-viewmodel savedstate core"
args=(); pkgs=()
for l in $libs; do
  [ -d "$aar/$l/res" ] || continue
  args+=(-S "$aar/$l/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$aar/$l/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
# assets (fonts the code loads by name) go into the resources apk, where Robolectric finds them
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
mkdir -p "$gen"
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk -F "$apk" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# ButterKnife's R2 (the same ids under another name, as its Gradle plugin writes it)
sed 's/public final class R {/public final class R2 {/' "$gen/com/dralania/mokeng/R.java" > "$gen/com/dralania/mokeng/R2.java"
