#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in the generate-sources phase:
#   tools/android-build.sh <target-dir> <AndroidManifest.xml> <app-res-dir> <app-assets-dir> <java-dir> <not-built list>
# 0. copies <java-dir> to <target>/src-build (the pom's source directory), less the files named in the list
#    (paths below <java-dir>, one a line; '#' starts a comment): kotlinc has no excludes;
# 1. unpacks the AARs that maven-dependency-plugin copied to <target>/aar/{main,test}/*.aar and unzips their
#    classes.jar (+ libs/*.jar) into <target>/classes resp. <target>/test-classes: kotlinc, javac and surefire
#    see them there (Maven puts no AAR on a class path);
# 2. links the app's res/ plus every AAR's res/ with Debian's aapt against Debian's framework-res.apk (API 29)
#    (+ the app's assets) into <target>/aapt/resources.ap_ (Robolectric's android_resource_apk) and the app's R.java;
# 3. writes one R class per AAR package from the AAR's R.txt, with the ids aapt assigned.
set -euo pipefail
target=$1 manifest=$2 appres=$3 assets=${4:-} javadir=$5 notbuilt=$6
framework=/usr/share/android-framework-res/framework-res.apk

# -- 0. tools (Debian packages), installed here if missing and running as root, e.g. on a fresh machine
need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f "$framework" ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "[android-build] installing Debian packages: ${need[*]}" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q "${need[@]}" >&2 || { apt-get update -q >&2 && apt-get install -y -q "${need[@]}" >&2; }
  else
    echo "[android-build] missing ${need[*]}: run apt-get install -y ${need[*]}" >&2
    exit 1
  fi
fi

# -- 0b. the sources that are built
rm -rf "$target/src-build"; mkdir -p "$target"; cp -r "$javadir" "$target/src-build"
while IFS= read -r f; do
  f=${f%%#*}; f=${f%"${f##*[![:space:]]}"}
  [ -n "$f" ] && rm -f "$target/src-build/$f"
done < "$notbuilt"

# -- 1. AARs
unpack() { # <dir with *.aar> <class output dir> <link res: yes|no>
  local aar d j
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    # exit code 11 = some of the names are not in this AAR
    unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || [ $? = 11 ]
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      # no module descriptors: one in target/classes would make surefire/javac treat the app as a module
      [ -f "$j" ] && { unzip -q -o "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' || [ $? = 11 ]; }
    done
    [ "$3" = yes ] && [ -d "$d/res" ] || continue
    # Make AAR resources (written for aapt2 and a newer framework) acceptable to aapt v1 + API 29:
    #  a. drop resource dirs qualified for API 30+ (values-v31 etc.): they name framework resources that API 29
    #     lacks (e.g. @android:color/system_neutral1_1000); the unqualified variants stay
    #  b. "@id/x" used before its "@+id/x" in the same layout          -> "@+id/x"
    #  c. <id name="x"/>                                                -> <item type="id" name="x"/>
    #  d. <attr format="..." name="android:x"/> in a declare-styleable  -> <attr name="android:x"/>
    #  e. <dimen name="x">30%</dimen>                                   -> <item type="dimen" format="fraction" ...>
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  done
  return 0
}
unpack "$target/aar/main" "$target/classes" yes
unpack "$target/aar/test" "$target/test-classes" no

# -- 2. aapt: the app's res first (on a clash the first -S wins), then each AAR's res, merged in as overlays
out=$target/aapt gen=$target/generated-sources/r
rm -rf "$out" "$gen"; mkdir -p "$out" "$gen"
libs=() resargs=()
mapfile -t dirs < <(find "$target/aar/main" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort)
for d in "${dirs[@]}"; do
  [ -s "$d/R.txt" ] || continue                      # AAR without resources: no R class, nothing to link
  libs+=("$d")
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
done
assetargs=()
if [ -n "$assets" ] && [ -d "$assets" ]; then assetargs=(-A "$assets"); fi
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$manifest" -I "$framework" \
  -S "$appres" "${resargs[@]}" \
  "${assetargs[@]}" \
  -J "$gen" --output-text-symbols "$out" \
  -F "$out/resources.ap_"

# -- 3. one R class per AAR package: the symbols of its R.txt with the ids aapt gave them (as the Android
#       Gradle plugin does). Symbols the merged resources lack (left over from older versions of the AAR's
#       own dependencies) are skipped. (aapt --extra-packages would give every package every symbol.)
apppkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
declare -A rtxt=()                                   # package -> its AARs' R.txt files (usually one)
for d in "${libs[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ "$pkg" != "$apppkg" ] && rtxt[$pkg]+="$d/R.txt"$'\n'
done
for pkg in "${!rtxt[@]}"; do
  mapfile -t files < <(printf '%s' "${rtxt[$pkg]}")
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    { k = $2 " " $3
      if (!(k in val) || seen[k]++) next
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END {
      printf "/* generated by tools/android-build.sh */\npackage %s;\n\npublic final class R {\n", pkg
      for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
      print "}" }' "$out/R.txt" "${files[@]}" > "$gen/${pkg//.//}/R.java"
done
echo "[android-build] linked the app's res + the res of ${#libs[@]} AARs; R classes: $(find "$gen" -name R.java | wc -l)" >&2
