#!/usr/bin/env python3
"""Android resource step of the Maven build (run by maven-antrun-plugin in generate-sources).

1. Unpacks each AAR in target/aar: its classes.jar and libs/*.jar into target/aar-classes (linked into
   target/classes on every build), its res/ into
   target/aar-res/<aar>, rewritten for Debian's aapt v1 (which knows AAPT2-era syntax and framework
   resources newer than API 29 only in part: those parts are dropped or spelled the old way).
2. Links src/main/res with the AARs' res against the framework (API 29) into target/resources.ap_ and
   writes R.java for the app package (de.evtavo.android.wlwallet).
3. Writes an R class for every library package and every other package that the code imports R from,
   each nested class extending the app's, so that all of them name the same numbers.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'de.evtavo.android.wlwallet'
# Packages of the original modules whose R (and R2) the code imports.
CODE_R_PACKAGES = ['app', 'app.renlarix', 'app.resources3', 'lib.wallet.android.base', 'lib.wallet.android.core',
                   'app.wallet.base.core', 'app.wallet.card.core', 'app.wallet.module.base', 'app.wallet.android.core',
                   'de.evtavo.android.renlarix_module', 'lib.banking.android.common.module.taninput',
                   'lib.wallet.module.app']
CODE_R2_PACKAGES = ['lib.wallet.module.app']
# Library classes that a stand-in in stubs/java replaces (SQLCipher's needs its native library).
SHADOWED = {'net/sqlcipher/database/SupportFactory.class'}


def framework_names():
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:([a-zA-Z0-9_]+/[a-zA-Z0-9_.]+):', out))


def newer_framework_attrs():
    """name -> id of the framework's attrs at API 35 (android-all's android.R$attr)."""
    jar = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar'))[0]
    out = subprocess.run(['javap', '-constants', '-cp', jar, 'android.R$attr'], capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (\d+);', out)}


def framework_extension(res_root, attrs):
    """A tiny package named android that declares the framework attrs newer than API 29 that the
    AARs name, at their real numbers, for aapt's -I beside framework-res.apk."""
    folder = os.path.join(res_root, 'framework-extension')
    values = os.path.join(folder, 'res', 'values')
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, 'attrs.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name, number in sorted(attrs.items()):
            f.write('    <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n'
                    '    <public type="attr" name="%s" id="0x%08x"/>\n' % (name, name, number))
        f.write('</resources>\n')
    manifest = os.path.join(folder, 'AndroidManifest.xml')
    open(manifest, 'w').write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    apk = os.path.join(folder, 'framework-extension.apk')
    result = subprocess.run(['aapt', 'package', '-f', '-x', '-M', manifest, '-S', os.path.join(folder, 'res'),
                             '-I', FRAMEWORK, '-F', apk], capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed on the framework extension')
    return apk


def unpack(aar, classes_dir, res_root):
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        package = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    for member in jar.namelist():
                        if not member.endswith('/') and not member.startswith('META-INF/MANIFEST') \
                                and member not in SHADOWED:
                            jar.extract(member, classes_dir)
        res = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')]
        if res:
            dest = os.path.join(res_root, name)
            for entry in res:
                z.extract(entry, dest)
            return package, os.path.join(dest, 'res')
    return package, None


def rewrite(res_dir, known, newer, used):
    """Rewrites one AAR's res/ in place for aapt v1. Framework attrs newer than API 29 stay (the
    framework extension declares them) and are noted in used; other unknown framework names go."""
    def unknown(kind, rname):
        kind = 'attr' if kind is None else kind
        if kind == 'attr' and 'attr/' + rname not in known and rname in newer:
            used[rname] = newer[rname]
            return False
        return (kind + '/' + rname) not in known

    macros = {}
    for path in glob.glob(os.path.join(res_dir, 'values*', '*.xml')):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[m.group(1)] = m.group(2)
    ref = re.compile(r'[@?]android:(?:(\w+)/)?(\w+)')
    for folder in os.listdir(res_dir):
        version = re.search(r'-v(\d+)$', folder)
        if version and int(version.group(1)) > 29:
            shutil.rmtree(os.path.join(res_dir, folder))
            continue
        for path in glob.glob(os.path.join(res_dir, folder, '*.xml')):
            text = open(path, encoding='utf-8').read()
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
            if folder.startswith('values'):
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', text)
                text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

                def keep_item(m):
                    whole = m.group(0)
                    n = re.match(r'<item name="android:(\w+)"', whole)
                    if n and unknown('attr', n.group(1)):
                        return ''
                    for r in ref.finditer(whole):
                        if unknown(r.group(1), r.group(2)):
                            return ''
                    return whole
                text = re.sub(r'<item name="[^"]*"[^>]*>.*?</item>|<item name="[^"]*"[^>]*/>', keep_item, text,
                              flags=re.S)
                text = re.sub(r'<(\w+) name="[^"]*"[^>]*>[^<]*</\1>', keep_item, text)
                text = re.sub(r'<attr name="android:(\w+)"\s*/>',
                              lambda m: '' if unknown('attr', m.group(1)) else m.group(0), text)
            else:
                def keep_attribute(m):
                    if unknown('attr', m.group(1)):
                        return ''
                    for r in ref.finditer(m.group(2)):
                        if unknown(r.group(1), r.group(2)):
                            return ''
                    return m.group(0)
                text = re.sub(r'\sandroid:(\w+)="([^"]*)"', keep_attribute, text)
                text = re.sub(r'="@id/', '="@+id/', text)
            open(path, 'w', encoding='utf-8').write(text)


# The code's id tables (class name: resource type); their numbers are pinned in a public.xml.
TABLES = {'ViewIds': 'id', 'IdResources': 'id', 'StringResourceIds': 'string', 'StringResources': 'string',
          'DrawableIds': 'drawable', 'DrawableResources': 'drawable', 'MenuIds': 'menu', 'LayoutIds': 'layout',
          'LayoutResources': 'layout', 'ColorIds': 'color', 'StyleResources': 'style'}


def pinned_numbers():
    """(type, name) -> number, read from the code's id tables."""
    numbers = {}
    for path in glob.glob(os.path.join(ROOT, 'src', 'main', 'java', '**', '*.java'), recursive=True):
        kind = TABLES.get(os.path.basename(path)[:-5])
        if kind:
            text = re.sub(r'/\*.*?\*/|//[^\n]*', '', open(path, encoding='utf-8').read(), flags=re.S)
            for m in re.finditer(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', text):
                numbers[(kind, m.group(1))] = int(m.group(2), 0)
    return numbers


def link(command, gen):
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')


def alias(package, classes):
    body = ''.join('    public static class %s extends %s.R.%s {\n    }\n' % (c, APP_PACKAGE, c) for c in classes)
    return 'package %s;\n\npublic final class R {\n%s}\n' % (package, body)


def main():
    classes_dir = os.path.join(TARGET, 'aar-classes')
    res_root = os.path.join(TARGET, 'aar-res')
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    stamp = os.path.join(res_root, 'packages.txt')
    aars = sorted(glob.glob(os.path.join(TARGET, 'aar', '*.aar')))
    listing = os.path.join(res_root, 'aars.txt')
    extension = os.path.join(res_root, 'framework-extension', 'framework-extension.apk')
    if not os.path.exists(extension) or not os.path.isdir(classes_dir) or not os.listdir(classes_dir) or open(listing).read() != '\n'.join(aars):
        known = framework_names()
        newer = newer_framework_attrs()
        used = {}
        shutil.rmtree(res_root, ignore_errors=True)
        shutil.rmtree(classes_dir, ignore_errors=True)
        os.makedirs(res_root)
        os.makedirs(classes_dir)
        lines = []
        for aar in aars:
            package, res = unpack(aar, classes_dir, res_root)
            if res:
                rewrite(res, known, newer, used)
            lines.append('%s %s' % (package, res or '-'))
        framework_extension(res_root, used)
        open(stamp, 'w').write('\n'.join(lines) + '\n')
        open(listing, 'w').write('\n'.join(aars))
    # The AARs' classes are unpacked once into target/aar-classes and linked into target/classes on
    # every build, so that a clean target/classes holds no class of a source that is left out.
    for folder, _, names in os.walk(classes_dir):
        destination = os.path.join(TARGET, 'classes', os.path.relpath(folder, classes_dir))
        os.makedirs(destination, exist_ok=True)
        for name in names:
            if not os.path.exists(os.path.join(destination, name)):
                os.link(os.path.join(folder, name), os.path.join(destination, name))
    packages, res_dirs = [], []
    for line in open(stamp).read().split('\n'):
        if line:
            package, res = line.split(' ', 1)
            packages.append(package)
            if res != '-':
                res_dirs.append(res)

    manifest = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(TARGET, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '-J', gen, '-M', manifest, '-I', FRAMEWORK, '-I', extension, '-F', apk,
               '--auto-add-overlay']
    # The stand-in server's generated values (its certificate pin) come first: aapt v1 takes the first.
    generated = os.path.join(TARGET, 'stubs', 'res')
    if os.path.isdir(generated):
        command += ['-S', generated]
    command += ['-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for res in res_dirs:
        command += ['-S', res]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    r_path = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    # A first link tells which resources exist; the second pins those that the id tables name.
    link(command, gen)
    r_text = open(r_path, encoding='utf-8').read()
    existing = set()
    for kind, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', r_text, flags=re.S):
        existing.update((kind, name) for name in re.findall(r'public static final int (\w+)=', body))
    # R names a style with '_' where the resource has '.': the public.xml wants the resource's name.
    style_names = {}
    for res in [os.path.join(ROOT, 'src', 'main', 'res')] + res_dirs:
        for path in glob.glob(os.path.join(res, 'values*', '*.xml')):
            for style in re.findall(r'<style name="([^"]+)"', open(path, encoding='utf-8').read()):
                style_names[style.replace('.', '_')] = style
    public = os.path.join(TARGET, 'public-res', 'values')
    os.makedirs(public, exist_ok=True)
    with open(os.path.join(public, 'public.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (kind, name), number in sorted(pinned_numbers().items()):
            if (kind, name) in existing:
                name = style_names.get(name, name) if kind == 'style' else name
                if kind == 'id':
                    # aapt v1 pins only ids that a values file defines, not those a layout adds.
                    f.write('    <item type="id" name="%s"/>\n' % name)
                f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, number))
        f.write('</resources>\n')
    link(command + ['-S', os.path.dirname(public)], gen)
    r_text = open(r_path, encoding='utf-8').read()
    # The nested classes lose their final so that the other packages' R classes can extend them.
    r_text = r_text.replace('public static final class ', 'public static class ')
    open(r_path, 'w', encoding='utf-8').write(r_text)
    nested = re.findall(r'public static class (\w+) \{', r_text)
    for package in sorted(set(packages + CODE_R_PACKAGES) - {APP_PACKAGE}):
        folder = os.path.join(gen, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, 'R.java'), 'w').write(alias(package, nested))
    for package in CODE_R2_PACKAGES:
        text = alias(package, nested).replace('class R {', 'class R2 {')
        open(os.path.join(gen, *package.split('.'), 'R2.java'), 'w').write(text)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n'
                % (apk, manifest, APP_PACKAGE))


if __name__ == '__main__':
    main()
