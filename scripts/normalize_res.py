#!/usr/bin/env python3
"""Copies an AAR's res/ for Debian's aapt (v1), rewriting the three aapt2-only constructs it holds:
<id name="x"/> in values, android: attrs with a format inside declare-styleable, and every @id/x (aapt v1 takes no
forward reference to an @+id/x further on) (declared here in values/zz_aapt1_ids.xml)."""
import os, re, shutil, sys

src, dst = sys.argv[1], sys.argv[2]
shutil.rmtree(dst, ignore_errors=True)
shutil.copytree(src, dst)

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ID_TAG_OPEN = re.compile(r'<id\s+name="([^"]+)"\s*>\s*</id>')
STYLEABLE = re.compile(r'(<declare-styleable\b.*?</declare-styleable>)', re.S)
ANDROID_ATTR_FORMAT = re.compile(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")|(<attr\b[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"')
USED = re.compile(r'"@id/([A-Za-z0-9_.]+)"')
DECLARED = re.compile(r'<item[^>]*type="id"[^>]*name="([^"]+)"|<item[^>]*name="([^"]+)"[^>]*type="id"')

used, declared = set(), set()
for root, _, files in os.walk(dst):
    for name in files:
        if not name.endswith('.xml'):
            continue
        path = os.path.join(root, name)
        with open(path, encoding='utf-8') as f:
            text = f.read()
        new = text
        if os.path.basename(root).startswith('values'):
            new = ID_TAG.sub(r'<item type="id" name="\1"/>', new)
            new = ID_TAG_OPEN.sub(r'<item type="id" name="\1"/>', new)
            new = STYLEABLE.sub(lambda m: ANDROID_ATTR_FORMAT.sub(lambda a: (a.group(1) + a.group(2)) if a.group(1) else a.group(3), m.group(1)), new)
        used.update(USED.findall(new))
        if os.path.basename(root).startswith('values'):
            for m in DECLARED.finditer(new):
                declared.add(next(g for g in m.groups() if g))
        if new != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(new)

missing = sorted(used - declared)
if missing:
    os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
    with open(os.path.join(dst, 'values', 'zz_aapt1_ids.xml'), 'w', encoding='utf-8') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % i for i in missing)
        f.write('</resources>\n')
