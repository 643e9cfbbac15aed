#!/usr/bin/env bash
# Build step run by Maven (pom.xml, exec-maven-plugin). Maven puts no AAR on a class path, so this
# unpacks the classes of every AAR that maven-dependency-plugin copied into target/aars into
# target/classes, then compiles the app's res/ together with the libraries' res with Debian's aapt:
# R for the app and for each library that reads its own R, and the resource apk with the manifest
# that Robolectric loads through com/android/tools/test_config.properties.
# "android.sh clear" removes what an earlier run unpacked, before the AARs are copied again.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
out=target
list=$out/aar-classes.txt

if [ "${1:-}" = clear ]; then
    if [ -f "$list" ]; then
        (cd $out/classes && xargs -d '\n' rm -f < "$root/$list")
    fi
    rm -rf $out/aars $out/aar "$list"
    exit 0
fi

rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
: > "$list"
res=()
packages=()
for aar in $out/aars/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qq -o "$jar" -d $out/classes -x 'META-INF/*' 'module-info.class' 2>/dev/null || [ $? = 11 ]
        unzip -Z1 "$jar" | grep -v -e '^META-INF/' -e '/$' -e '^module-info.class$' >> "$list" || true
    done
    if [ -d "$dir/res" ]; then
        # aapt 10 predates three aapt2 idioms that newer libraries use.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        # androidx.cardview keeps the R.java that src/main/java holds.
        [ "$package" = androidx.cardview ] || packages+=("$package")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $out/generated-sources/r \
    -F $out/resources.ap_

cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$out/resources.ap_
android_custom_package=be.cyleza.fuelbay
EOF
