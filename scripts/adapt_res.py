#!/usr/bin/env python3
"""Copies a library's res/ folder into DEST, rewritten for Debian's aapt 1 (API 29 framework).

Library resources are written for aapt 2; aapt 1 needs: <id> as <item type="id">, macros
inlined, "@id/x" as "@+id/x", no format on android: attrs, no duplicate attrs in a styleable,
percent dimens as fractions, no -vNN folders above 29, and android:lStar as a local attr.
Usage: adapt_res.py SRC_RES DEST_RES
"""
import os, re, shutil, sys

src, dest = sys.argv[1], sys.argv[2]
macros = {}
for root, _, files in os.walk(src):
    for f in files:
        if f.endswith(".xml") and os.path.basename(root).startswith("values"):
            text = open(os.path.join(root, f), encoding="utf-8").read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[m.group(1)] = m.group(2)


def too_new(folder):
    return any(re.fullmatch(r"v(\d+)", q) and int(q[1:]) > 29 for q in folder.split("-")[1:])


def dedupe_styleables(text):
    def one(m):
        seen, out = set(), []
        for line in re.findall(r"<attr\b[^>]*?(?:/>|>.*?</attr>)|[^<]+|<[^>]*>", m.group(0), re.S):
            name = re.match(r'<attr\b[^>]*name="([^"]+)"', line)
            if name:
                if name.group(1) in seen:
                    continue
                seen.add(name.group(1))
            out.append(line)
        return "".join(out)
    return re.sub(r"<declare-styleable\b.*?</declare-styleable>", one, text, flags=re.S)


for root, _, files in os.walk(src):
    folder = os.path.basename(root)
    if too_new(folder):
        continue
    out_dir = os.path.join(dest, os.path.relpath(root, src))
    os.makedirs(out_dir, exist_ok=True)
    for f in files:
        path = os.path.join(root, f)
        if not f.endswith(".xml"):
            shutil.copy(path, out_dir)
            continue
        text = open(path, encoding="utf-8").read()
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
        for name, value in macros.items():
            text = text.replace("@macro/" + name, value)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
        text = text.replace('"@id/', '"@+id/')
        text = re.sub(r'(<attr\b[^>]*name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'(<attr\b)\s+format="[^"]*"(\s+name="android:[^"]+")', r"\1\2", text)
        text = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>',
                      r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        if folder.startswith("values"):
            if "android:lStar" in text:
                text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar"/>', text)
                if 'name="android_lStar" format' not in text:
                    text = text.replace("<resources>", '<resources>\n<attr name="android_lStar" format="float"/>', 1)
            text = dedupe_styleables(text)
        text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
        open(os.path.join(out_dir, f), "w", encoding="utf-8").write(text)
