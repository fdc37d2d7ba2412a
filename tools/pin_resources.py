#!/usr/bin/env python3
"""Writes res/values/ids.xml and res/values/public.xml from the committed R.java.

Run from the project's root: python3 tools/pin_resources.py
ids.xml defines every @id/... the layouts use; public.xml pins each resource that exists to its
id in R.java, so that aapt gives the same numbers. A resource missing from R.java is an error.
"""
import glob, os, re, sys

RES = "src/main/res"
R_JAVA = "src/main/java/cn/solrelin/game/whatdiff/R.java"
VALUE_TAGS = {"string": "string", "style": "style", "color": "color", "dimen": "dimen",
              "string-array": "array", "array": "array"}


def main():
    r_ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.search(r"class (\w+) \{", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (0x[0-9a-f]+);", line)
        if m:
            r_ids[(kind, m.group(1))] = m.group(2)

    present, ids = set(), set()
    for path in glob.glob(RES + "/*/*"):
        folder, name = path.split("/")[-2:]
        if folder.startswith("values"):
            text = open(path, encoding="utf-8").read()
            for tag, name in re.findall(r"<([\w-]+) name=\"(\w+)\"", text):
                if tag in VALUE_TAGS:
                    present.add((VALUE_TAGS[tag], name))
        else:
            present.add((folder.split("-")[0], name.split(".")[0]))
            if folder.startswith("layout"):
                ids.update(re.findall(r"@id/(\w+)", open(path, encoding="utf-8").read()))
    present.update(("id", name) for name in ids)

    missing = sorted(p for p in present if p not in r_ids)
    if missing:
        sys.exit("not in R.java: %s" % missing)
    with open(RES + "/values/ids.xml", "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % n for n in sorted(ids))
        f.write("</resources>\n")
    with open(RES + "/values/public.xml", "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(present, key=lambda p: r_ids[p]):
            f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, name, r_ids[(kind, name)]))
        f.write("</resources>\n")


if __name__ == "__main__":
    main()
