# Keeps R.java's ids in the packaged resources: writes values/public.xml (a <public> for every resource that res
# defines, with R.java's id) and values/ids.xml (every R.id name) into the copy of res that aapt packages.
# Usage: python3 tools/res_ids.py path/to/R.java path/to/res-copy
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res = sys.argv[1], sys.argv[2]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r"\s*public static final int (\w+) = (-?\d+);", line)
	if m and kind != "styleable":
		ids.setdefault(kind, {})[m.group(1)] = int(m.group(2))

defined = set()
value_tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "array": "array",
	"string-array": "array", "integer-array": "array", "attr": "attr", "bool": "bool", "integer": "integer",
	"plurals": "plurals", "drawable": "drawable"}
for folder in sorted(os.listdir(res)):
	kind = folder.split("-")[0]
	for name in sorted(os.listdir(os.path.join(res, folder))):
		path = os.path.join(res, folder, name)
		if kind != "values":
			defined.add(("color" if kind == "color" else kind, name.split(".")[0]))
			continue
		for el in ET.parse(path).getroot():
			tag = el.tag if el.tag != "item" else el.get("type")
			if el.tag == "declare-styleable":
				for attr in el.iter("attr"):
					if not attr.get("name").startswith("android:"):
						defined.add(("attr", attr.get("name")))
			elif tag in value_tags:
				defined.add((value_tags[tag], el.get("name")))
			elif tag == "id":
				defined.add(("id", el.get("name")))

missing = []
public = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(defined):
	rid = ids.get(kind, {}).get(name.replace(".", "_"))
	if rid is None:
		missing.append(kind + "/" + name)
	elif kind != "id":
		public.append('\t<public type="%s" name="%s" id="0x%08x" />' % (kind, name, rid))
for name, rid in sorted(ids.get("id", {}).items()):
	public.append('\t<public type="id" name="%s" id="0x%08x" />' % (name, rid))
public.append("</resources>")
if missing:
	sys.exit("res_ids: resources that R.java does not name: " + ", ".join(missing))
os.makedirs(os.path.join(res, "values"), exist_ok=True)
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
	f.write("\n".join(public) + "\n")
with open(os.path.join(res, "values", "ids.xml"), "w", encoding="utf-8") as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for name in sorted(ids.get("id", {})):
		f.write('\t<item type="id" name="%s" />\n' % name)
	f.write("</resources>\n")
