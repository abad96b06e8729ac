#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

Maven has no Android plug-in, so this script does what the Android build would:
 1. unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
    libs/*.jar into target/classes, its res/ into target/aar-res (rewritten for aapt v1);
 2. runs Debian's aapt v1 over src/main/res and the AARs' res/, giving the R classes in
    target/generated-sources/r and the resource table target/resources.ap_;
 3. writes com/android/tools/test_config.properties, which Robolectric reads from the test class path.

Usage: android_build.py <target dir>
"""
import os, re, shutil, subprocess, sys, zipfile

TARGET = os.path.abspath(sys.argv[1])
BASE = os.path.dirname(TARGET)
AARS = os.path.join(TARGET, 'aars')
RES_OUT = os.path.join(TARGET, 'aar-res')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src', 'main', 'res')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'ru.syvario.android.cashbox'
EXTRA_PACKAGES = ['ru.syvario.android.cashbox.gui', 'com.elnodex.smartskyposlib']
# aapt gives the first -S directory precedence: dependents before their dependencies, core last
FIRST = ['material', 'appcompat', 'appcompat-resources', 'constraintlayout', 'recyclerview', 'fragment']
LAST = ['core']


def order_key(name):
    artifact = re.sub(r'-\d[\w.\-]*\.aar$', '', name)
    if artifact in FIRST:
        return (0, FIRST.index(artifact))
    if artifact in LAST:
        return (2, LAST.index(artifact))
    return (1, artifact)


def unpack_classes(zf):
    for entry in zf.namelist():
        if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
            with zf.open(entry) as jar_data, zipfile.ZipFile(jar_data) as jar:
                for item in jar.infolist():
                    # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module
                    if item.is_dir() or (item.filename.startswith('META-INF/')
                                         and not item.filename.endswith('.kotlin_module')):
                        continue
                    jar.extract(item, CLASSES)


def api_level(folder):
    match = re.search(r'-v(\d+)(-|$)', folder)
    return int(match.group(1)) if match else 0


def rewrite_values(text, macros):
    text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<id name=("[^"]*")>\s*</id>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
    if '<attr name="android:lStar"' in text:
        text = text.replace('<attr name="android:lStar"', '<attr name="android_lStar"')
        text = re.sub(r'<resources([^>]*)>', r'<resources\1><attr name="android_lStar" format="float"/>', text, count=1)
    text = re.sub(r'<dimen name=("[^"]*")>\s*(-?[\d.]+%)\s*</dimen>', r'<item name=\1 type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'\s*<macro name="[^"]*">.*?</macro>', '', text, flags=re.S)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    for _ in range(5):
        if '@macro/' not in text:
            break
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def unpack_res(zf, dest):
    names = [n for n in zf.namelist() if n.startswith('res/') and not n.endswith('/')]
    macros = {}
    for n in names:
        if n.startswith('res/values') and n.endswith('.xml'):
            for m in re.finditer(r'<macro name="([^"]*)">(.*?)</macro>', zf.read(n).decode('utf-8'), re.S):
                macros[m.group(1)] = m.group(2).strip()
    for n in names:
        folder = n.split('/')[1]
        if api_level(folder) >= 30:
            continue
        data = zf.read(n)
        if n.endswith('.xml'):
            text = data.decode('utf-8')
            if folder.startswith('values'):
                text = rewrite_values(text, macros)
            else:
                text = text.replace('"@id/', '"@+id/')
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                text = expand_macros(text, macros)
            data = text.encode('utf-8')
        out = os.path.join(dest, n)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'wb') as f:
            f.write(data)


def manifest_package(zf):
    match = re.search(r'package="([^"]+)"', zf.read('AndroidManifest.xml').decode('utf-8'))
    return match.group(1) if match else None


def main():
    res_dirs, packages = [], []
    os.makedirs(CLASSES, exist_ok=True)
    for name in sorted(os.listdir(AARS), key=order_key):
        dest = os.path.join(RES_OUT, name[:-4])
        with zipfile.ZipFile(os.path.join(AARS, name)) as zf:
            stamp = os.path.join(dest, '.unpacked-2')  # a new name unpacks again after a change here
            if not os.path.exists(stamp):
                shutil.rmtree(dest, ignore_errors=True)
                os.makedirs(dest)
                unpack_classes(zf)
                unpack_res(zf, dest)
                open(stamp, 'w').close()
            package = manifest_package(zf)
        if os.path.isdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))
            if package and package not in packages:
                packages.append(package)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST]
    if os.path.isdir(APP_RES):
        cmd += ['-S', APP_RES]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '-J', GEN,
            '--extra-packages', ':'.join(EXTRA_PACKAGES + packages),
            '-F', os.path.join(TARGET, 'resources.ap_')]
    if subprocess.run(cmd).returncode:
        sys.exit('aapt failed')
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\n'
                f'android_resource_apk={os.path.join(TARGET, "resources.ap_")}\n'
                f'android_custom_package={APP_PACKAGE}\n')


if __name__ == '__main__':
    main()
