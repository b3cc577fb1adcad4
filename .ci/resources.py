#!/usr/bin/env python3
"""Keeps res/ in step with the committed R.java.

  resources.py pin    writes res/values/ids.xml (every R.id) and res/values/public.xml
                      (every resource that res/ defines, pinned to its id in R.java)
  resources.py build DIR  runs aapt into DIR/resources.ap_ (its own R into DIR/gen, never compiled) and
                          checks that this R agrees with the committed one on every entry aapt makes
"""
import os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/cydanex/ubalert/R.java')
FIELD = re.compile(r'public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+);')


def read_r(path):
    entries, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = FIELD.search(line)
        if m and kind != 'styleable':
            entries[(kind, m.group(1))] = int(m.group(2), 16)
    return entries


def defined():
    found = set()
    for d in sorted(os.listdir(RES)):
        kind = d.split('-')[0]
        for f in sorted(os.listdir(os.path.join(RES, d))):
            if kind != 'values':
                found.add((kind, f.split('.')[0]))
                continue
            if f in ('public.xml', 'ids.xml'):
                continue
            text = open(os.path.join(RES, d, f), encoding='utf-8').read()
            for tag, name in re.findall(r'<(string|color|dimen|style|attr|drawable|item)\b[^>]*?\bname="([^"]+)"', text):
                if tag == 'item':
                    t = re.search(r'<item\b[^>]*\btype="(\w+)"[^>]*\bname="%s"|<item\b[^>]*\bname="%s"[^>]*\btype="(\w+)"'
                                  % (re.escape(name), re.escape(name)), text)
                    if not t:
                        continue  # an item inside a style
                    tag = t.group(1) or t.group(2)
                found.add((tag, name.replace('.', '_')))
    return found


def pin():
    r = read_r(R_JAVA)
    ids = sorted(n for (k, n) in r if k == 'id')
    with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
        out.write('</resources>\n')
    have = defined() | {('id', n) for n in ids}
    unknown = sorted(k for k in have if k not in r)
    if unknown:
        sys.exit('resources that R.java does not name: %s' % unknown)
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name in sorted(have, key=lambda k: r[k]):
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, r[(kind, name)]))
        out.write('</resources>\n')


def build():
    out = sys.argv[2]
    os.makedirs(os.path.join(out, 'gen'), exist_ok=True)
    subprocess.check_call(['aapt', 'package', '-f', '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res',
                           '-A', 'src/main/assets', '-I', '/usr/share/android-framework-res/framework-res.apk',
                           '-F', os.path.join(out, 'resources.ap_'), '-J', os.path.join(out, 'gen')], cwd=ROOT)
    gen_r = os.path.join(out, 'gen/com/cydanex/ubalert/R.java')  # Debian's aapt may leave out the package folders
    r, gen = read_r(R_JAVA), read_r(gen_r if os.path.exists(gen_r) else os.path.join(out, 'gen/R.java'))
    bad = ['%s.%s: aapt 0x%08x, R.java %s' % (k[0], k[1], v, hex(r[k]) if k in r else 'none')
           for k, v in sorted(gen.items()) if r.get(k) != v]
    if bad:
        sys.exit('aapt R differs from the committed R.java (run .ci/resources.py pin):\n' + '\n'.join(bad))


{'pin': pin, 'build': build}[sys.argv[1]]()
