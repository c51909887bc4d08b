#!/usr/bin/env python3
"""Pins every resource that res/ defines to the id that the app's R.java gives it.

Usage: pin-resources.py RES_DIR R_JAVA
Writes RES_DIR/values/public.xml (one <public> per defined resource that R names) and
RES_DIR/values/ids.xml (an <item type="id"> for each @+id that layouts and menus create),
so that aapt builds a resource table whose ids are the ones the code was compiled with.
Run by the build on a copy of the res folder; nothing it writes is kept in the source tree.
"""
import os, re, sys
import xml.etree.ElementTree as ET

res, r_java = sys.argv[1], sys.argv[2]

ids = {}
src = open(r_java, encoding="utf-8").read()
for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", src, re.S):
    kind = m.group(1)
    if kind == "styleable":
        continue
    for f in re.finditer(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", m.group(2)):
        ids[(kind, f.group(1))] = "0x%08x" % int(f.group(2), 0)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool",
              "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "style": "style", "attr": "attr", "drawable": "drawable",
              "plurals": "plurals", "fraction": "fraction"}
defined, created_ids, dotted = set(), set(), {}
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    path = os.path.join(res, folder)
    for name in sorted(os.listdir(path)):
        file = os.path.join(path, name)
        if kind == "values":
            if name in ("public.xml", "ids.xml"):
                continue
            for el in ET.parse(file).getroot().iter():
                tag = el.tag
                if tag == "item" and el.get("type"):
                    defined.add((el.get("type"), el.get("name")))
                elif tag in VALUE_TAGS and el.get("name"):
                    if tag == "attr" and el.get("name").startswith("android:"):
                        continue
                    flat = el.get("name").replace(".", "_")
                    dotted[(VALUE_TAGS[tag], flat)] = el.get("name")
                    defined.add((VALUE_TAGS[tag], flat))
        else:
            defined.add((kind, name.split(".")[0]))
            if name.endswith(".xml"):
                text = open(file, encoding="utf-8").read()
                created_ids.update(re.findall(r'"@\+id/(\w+)"', text))

for name in created_ids:
    defined.add(("id", name))
os.makedirs(os.path.join(res, "values"), exist_ok=True)
with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for name in sorted(created_ids):
        out.write('  <item type="id" name="%s"/>\n' % name)
    out.write("</resources>\n")
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n")
    for kind, name in sorted(defined):
        if (kind, name) in ids:
            # R flattens dots in style names to underscores; aapt wants the name as defined.
            out.write('  <public type="%s" name="%s" id="%s"/>\n' % (kind, dotted.get((kind, name), name), ids[(kind, name)]))
    out.write("</resources>\n")
