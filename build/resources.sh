#!/usr/bin/env bash
# Unpacks the AAR libraries into target/, puts their classes on the class path (target/classes)
# and has aapt make R (app and library packages) and the resource apk that Robolectric reads.
set -euo pipefail
package="$1"
cd "$(dirname "$0")/.."
top="$(pwd)"
aars=target/aars
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
res_args=()
extra=()
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes
    fi
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${extra[*]}")" "${assets[@]}" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=$package
PROPS
