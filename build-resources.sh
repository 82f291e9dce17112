#!/usr/bin/env bash
# Android part of the Maven build: puts the classes of the library AARs on the class path,
# makes R with Debian's aapt from src/main/res and the libraries' res/, and writes the
# configuration that Robolectric reads. Called by exec-maven-plugin with the build directory.
set -euo pipefail
base="$(cd "$(dirname "$0")" && pwd)"
out="$1"
aars="$out/aars"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" "$out/classes" "$out/test-classes" "$out/generated-sources/aapt"

split() { tr ':' '\n' < "$1" | grep '\.aar$' || true; }
runtime=$(split "$out/aar-runtime.txt")
testonly=$(comm -13 <(echo "$runtime" | sort) <(split "$out/aar-test.txt" | sort))

unpack() { # aar, classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$aars/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    if [ -d "$dir/res" ]; then
      # aapt 10 reads no resources newer than API 29 and some newer value forms: copies are
      # rewritten without changing their meaning.
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[A-Za-z]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[A-Za-z]*")#<attr \1#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  return 0
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in $runtime; do
  unpack "$aar" "$out/classes"
  dir="$aars/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $testonly; do unpack "$aar" "$out/test-classes"; done

# aapt 1 refuses @id/x before an @+id/x: every id named anywhere is declared at the lowest priority.
ids="$out/ids-res/values"
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$base/src/main/res" "$aars"/*/res 2>/dev/null \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/ids.xml"
res_args+=(-S "$out/ids-res")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" --extra-packages "$extra" \
  -J "$out/generated-sources/aapt" -F "$out/app-resources.apk"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/app-resources.apk
android_custom_package=com.welterex.texteditorpro
EOF
