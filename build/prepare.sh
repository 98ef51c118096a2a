#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AAR libraries (classes into target/classes, test-only
# ones into target/test-classes), links the resources with Debian's aapt into R classes and
# target/resources.ap_, builds the native stand-in libaudia.so and writes Robolectric's config.
# Usage: build/prepare.sh JAVA_HOME   (run by Maven from the project's root)
set -euo pipefail
JDK=${1%/jre}
T=target
GEN=$T/generated-sources/r
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $GEN $T/native

unpack() {  # unpack AAR $1 into target/aars/NAME; its classes go to directory $2
  local aar=$1 dir=$T/aars/$(basename "$1" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then  # three forms that aapt v1 rejects
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g'
      { grep -rl 'name="android:' "$dir/res/values" 2>/dev/null || true; } | xargs -r sed -i -E 's|<attr format="[^"]*" name="(android:[^"]+)"|<attr name="\1"|g'
    fi
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  echo "$dir"
}

main_aars=$(tr ':' '\n' < $T/aars-main.txt)
dirs=()
for aar in $main_aars; do dirs+=("$(unpack "$aar" $T/classes)"); done
for aar in $(tr ':' '\n' < $T/aars-all.txt); do
  grep -qxF "$aar" <<<"$main_aars" || unpack "$aar" $T/test-classes >/dev/null
done

# A layout's @id/x used before its @+id/x: declare every library id in one values file.
ids=$T/aars/_ids/res/values
mkdir -p $ids
{ echo '<resources>'
  for d in "${dirs[@]}"; do cat "$d"/res/layout*/*.xml 2>/dev/null || true; done |
    { grep -oE '@\+id/[A-Za-z0-9_]+' || true; } | sort -u |
    sed -E 's|@\+id/(.*)|  <item type="id" name="\1"/>|'
  echo '</resources>'; } > $ids/ids.xml

res_args=(-S src/main/res)
for d in "${dirs[@]}"; do [ -d "$d/res" ] && res_args+=(-S "$d/res"); done
res_args+=(-S $T/aars/_ids/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I $FW -J $GEN --output-text-symbols $T -F $T/resources.ap_

# Each library's R class, with the linked values of the names in its R.txt.
for d in "${dirs[@]}"; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  out=$GEN/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    NR == FNR { k = $2 " " $3; line[k] = $0; next }
    { k = $2 " " $3; if (k in line) { split(line[k], f, " "); byType[$2] = byType[$2] format(line[k]) } }
    function format(l,   f, v) {
      split(l, f, " "); v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      return "    public static final " f[1] " " f[3] " = " v ";\n"
    }
    END {
      printf "package %s;\n\npublic final class R {\n", pkg
      for (t in byType) printf "  public static final class %s {\n%s  }\n", t, byType[t]
      print "}"
    }' $T/R.txt "$d/R.txt" > "$out"
done

# The native library's stand-in.
if [ -f stubs/audia/audia.c ]; then
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/libaudia.so stubs/audia/audia.c -lpthread
fi

# Robolectric reads this to find the manifest and the linked resources.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=box.media.audiator.audio.mp3.video.convert.pro
EOF
