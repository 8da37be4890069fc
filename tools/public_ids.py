#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that src/main/res defines, and that
one of the tree's own R.java files names, to the id that R.java gives it, so that the R which aapt
makes agrees with the R.java files in the tree (a pinned id that only a layout declares is
declared here too). The build runs it before aapt."""
import glob, os, re, sys

if len(sys.argv) > 2 and sys.argv[1] == '--lstar':
    # android:lStar (API 31) is not in framework-res.apk, so the build leaves it out of the
    # libraries' styleables; the R files still need the field that androidx.core reads: it gets
    # the index of core's own lStar in the same styleable.
    for f in glob.glob(os.path.join(sys.argv[2], '**/R.java'), recursive=True):
        t = open(f, encoding='utf-8').read()
        n = re.sub(r'(int ColorStateListItem_lStar\s*=\s*(\w+);)',
                   r'\1 public static final int ColorStateListItem_android_lStar = \2;', t)
        if n != t:
            open(f, 'w', encoding='utf-8').write(n)
    sys.exit(0)

root = sys.argv[1] if len(sys.argv) > 1 else '.'
packages_out = sys.argv[2] if len(sys.argv) > 2 else None
extra_src = sys.argv[3:]  # further source roots (the npm packages' sources)
res = os.path.join(root, 'src/main/res')
out = os.path.join(res, 'values/public.xml')

pinned = {}
for f in glob.glob(os.path.join(root, 'src/main/java/**/R.java'), recursive=True):
    kind = None
    for line in open(f, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind and kind != 'styleable':
            pinned[(kind, m.group(1))] = int(m.group(2), 0)

defined = set()
original = {}  # (kind, name as R spells it) -> name as the resource is declared (styles keep their dots)
values_ids = set()  # ids declared by <item type="id"> in a values file
for d in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    kind = d.split('-')[0]
    for f in glob.glob(os.path.join(res, d, '*')):
        name = os.path.basename(f).split('.')[0]
        if kind != 'values':
            defined.add((kind, name))
        if not f.endswith('.xml') or f == out:
            continue
        text = open(f, encoding='utf-8').read()
        defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
        if kind == 'values':
            for tag, n in re.findall(r'<(string|color|dimen|style|attr|bool|integer|array|string-array|integer-array|plurals)\s[^>]*?name="([\w.]+)"', text):
                t = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((t, n.replace('.', '_')))
                original[(t, n.replace('.', '_'))] = n
            for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="(\w+)"', text):
                defined.add((t, n))
                if t == 'id':
                    values_ids.add(n)
            for t, n in re.findall(r'<item\s+name="(\w+)"\s+type="(\w+)"', text):
                defined.add((n, t))

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by tools/public_ids.py from the R.java files in the tree: do not edit. -->',
         '<resources>']
for kind, name in sorted(defined & set(pinned)):
    if kind == 'id' and name not in values_ids:
        # aapt pins no id that only a layout's @+id declares
        lines.append('    <item type="id" name="%s" />' % name)
    lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, original.get((kind, name), name), pinned[(kind, name)]))
lines.append('</resources>')
text = '\n'.join(lines) + '\n'
os.makedirs(os.path.dirname(out), exist_ok=True)
if not os.path.exists(out) or open(out, encoding='utf-8').read() != text:
    open(out, 'w', encoding='utf-8').write(text)

# The packages whose R the code names (import x.R, or x.R.type.name) and that hold no R.java:
# aapt makes an R for each (--extra-packages), as it does for the libraries.
if packages_out:
    own_r = set()
    named = set()
    for src in [os.path.join(root, s) for s in ('src/main/java', 'stubs', 'src/test/java')] + extra_src:
        for f in glob.glob(os.path.join(src, '**/*.*'), recursive=True):
            if f.endswith('/R.java'):
                own_r.add(os.path.relpath(os.path.dirname(f), src).replace('/', '.'))
                continue
            if not f.endswith(('.java', '.kt')):
                continue
            text = open(f, encoding='utf-8', errors='replace').read()
            named.update(re.findall(r'^import\s+([a-z][\w.]*)\.R\s*;?\s*$', text, re.M))
            named.update(re.findall(r'\b((?:[a-z_]\w*\.)+[a-z_]\w*)\.R\.(?:id|layout|string|drawable|color|dimen|style|styleable|attr|mipmap|raw|anim|array|xml|integer|bool)\.', text))
            # R of the file's own package, used without an import
            pkg = re.search(r'^package\s+([\w.]+)', text, re.M)
            if pkg and not re.search(r'^import\s+[\w.]+\.R\s*;?\s*$', text, re.M) and \
                    re.search(r'(?<![\w.])R\.(?:id|layout|string|drawable|color|dimen|style|styleable|attr|mipmap|raw|anim|array|xml)\.', text):
                named.add(pkg.group(1))
    manifest = re.search(r'package="([\w.]+)"', open(os.path.join(root, 'src/main/AndroidManifest.xml')).read()).group(1)
    named = sorted(n for n in named - own_r - {manifest} if not n.startswith(('android.', 'androidx.')) and n != 'android')
    open(packages_out, 'w').write(''.join(n + ':' for n in named))
