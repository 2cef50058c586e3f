#!/usr/bin/env bash
# Called by Maven (generate-sources) with the build folder. Unpacks the AARs that Maven copied
# (their classes go to target/classes, or target/test-classes for test AARs), links the app's and
# the libraries' resources with Debian's aapt v1 (R classes for the app and every library package,
# and the APK that Robolectric reads), and tells Robolectric where they are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/android
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/ids/values" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

packages=()
res_dirs=()
for aar in "$target"/aar/*/*.aar; do
    dir=$work/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    case $aar in
        */test/*) unzip -qo "$dir/classes.jar" -d "$target/test-classes"; continue ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$dir/res" ]; then
        # What aapt v1 rejects in some libraries' values: <id name="x"/>, and format= on android: attrs.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
        res_dirs+=(-S "$dir/res")
    fi
done

# aapt v1 rejects an @id/x used before its @+id/x: every id is declared first.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$base/src/main/res" "$work"/*/res 2>/dev/null \
        | sed -E 's/@\+?id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'
} > "$work/ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" -S "$work/ids" "${res_dirs[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zenvelia.domoticzspeaking
EOF
