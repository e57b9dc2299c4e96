#!/usr/bin/env python3
"""Explodes the AARs that Maven copied: classes into one classes folder, each res/ staged for Debian's aapt.

Usage: aars.py AAR_DIR CLASSES_DIR RES_DIR
Writes RES_DIR/packages.txt (packages of the AARs with resources) and RES_DIR/dirs.txt (their res folders).
Debian's aapt links against the API-29 framework, so newer res/ is adjusted: -vNN folders above 29 are left
out, <id> becomes <item type="id">, macros are inlined, format= goes from android: attrs, percent dimens become
items, @id/ in non-values files becomes @+id/, and android:lStar becomes the local attr android_lStar.
"""
import io, os, re, shutil, sys, zipfile

aar_dir, classes_dir, res_root = sys.argv[1:4]
os.makedirs(classes_dir, exist_ok=True)
if os.path.isdir(res_root):
    shutil.rmtree(res_root)
os.makedirs(res_root)


def unjar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name.startswith('META-INF/') and not (name.startswith('META-INF/services/') or name.endswith('.kotlin_module')):
                continue
            target = os.path.join(classes_dir, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, 'wb') as f:
                f.write(jar.read(name))


def too_new(folder):
    return any(int(m) > 29 for m in re.findall(r'-v(\d+)(?=-|$)', folder))


def fix_values(text):
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r'\1/>', text)
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]*")', r'<attr \1', text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
    return text


packages, dirs = [], []
for aar in sorted(os.listdir(aar_dir)):
    if not aar.endswith('.aar'):
        continue
    with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
        names = z.namelist()
        if 'classes.jar' in names:
            unjar(z.read('classes.jar'))
        for name in names:
            if name.startswith('libs/') and name.endswith('.jar'):
                unjar(z.read(name))
        rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
        manifest = z.read('AndroidManifest.xml').decode() if 'AndroidManifest.xml' in names else ''
        if not rtxt.strip():
            continue
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res_dir = os.path.join(res_root, aar[:-4])
        files = {}
        for name in names:
            if not name.startswith('res/') or name.endswith('/'):
                continue
            folder = name.split('/')[1]
            if too_new(folder):
                continue
            files[name[4:]] = z.read(name)
    macros = {}
    for rel, data in files.items():
        if rel.startswith('values') and rel.endswith('.xml'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', data.decode()):
                macros[m.group(1)] = m.group(2).strip()
    for rel, data in files.items():
        if rel.endswith('.xml'):
            text = data.decode()
            for _ in range(5):
                text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
            if rel.startswith('values'):
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                text = fix_values(text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            data = text.encode()
        target = os.path.join(res_dir, rel)
        os.makedirs(os.path.dirname(target), exist_ok=True)
        with open(target, 'wb') as f:
            f.write(data)
    if os.path.isdir(res_dir):
        dirs.append(res_dir)

with open(os.path.join(res_root, 'packages.txt'), 'w') as f:
    f.write(':'.join(packages))
with open(os.path.join(res_root, 'dirs.txt'), 'w') as f:
    f.write('\n'.join(dirs))
