#!/bin/sh
# Unpacks the aar dependencies that Maven copied (pom.xml), and makes R and resources.ap_ with aapt.
# Usage: unpack-aars.sh <target dir> <project dir>
set -e
target=$1
base=$2
cd "$target"
res="-S $base/src/main/res"
packages=""
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "aar/$name" && mkdir -p "aar/$name" && (cd "aar/$name" && jar xf "../$name.aar")
    # Robolectric's own test aars go beside the tests, all others beside the app.
    case $name in
        monitor|espresso-idling-resource) out=test-classes ;;
        *) out=classes ;;
    esac
    mkdir -p "$out"
    for jar in "aar/$name/classes.jar" aar/"$name"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$out" && jar xf "$target/$jar"); fi
    done
    if [ -d "aar/$name/res" ]; then res="$res -S aar/$name/res"; fi
    if [ -s "aar/$name/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$name/AndroidManifest.xml")"
    fi
done
# The android.arch classes come from androidx aars; pom.xml relocates them with jarjar.
for aar in arch/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "arch/$name" && mkdir -p "arch/$name" && (cd "arch/$name" && jar xf "../$name.aar")
    mv "arch/$name/classes.jar" "arch/$name.jar"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    $res --extra-packages "${packages#:}" \
    -J generated-sources/r -F resources.ap_
