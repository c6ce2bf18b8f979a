#!/usr/bin/env python3
"""The compile ladder. Compiles the stand-ins (stubs/sdk) and every app source that can compile
now, leaving out, round by round, the first-commit files that fail (and what fails with them).

  python3 build/ladder.py            report only: new files that fail, and the count
  python3 build/ladder.py --write    also rewrite build/left-out.txt (shrinks only) and list the
                                     new files that fail in app/target/new-failing.txt
  python3 build/ladder.py --why A B  print the errors of files whose path contains A or B
Needs one `mvn -B -q -DskipTests compile` first (for app/target/cp.txt and the AAR classes).
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
STUBS = os.path.join(ROOT, "stubs/sdk/src/main/java")
LIST = os.path.join(ROOT, "build/left-out.txt")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def java_files(top):
    return {os.path.join(d, f) for d, _, fs in os.walk(top) for f in fs if f.endswith(".java")}


def first_commit_files():
    first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], cwd=ROOT, check=True,
                           capture_output=True, text=True).stdout.split()[-1]
    out = subprocess.run(["git", "ls-tree", "-r", "--name-only", first, "src/main/java"], cwd=ROOT,
                         check=True, capture_output=True, text=True).stdout
    return {os.path.join(ROOT, p) for p in out.split() if p.endswith(".java")}


def classpath():
    cp_file = os.path.join(ROOT, "app/target/cp.txt")
    if not os.path.exists(cp_file):
        subprocess.run(["mvn", "-B", "-q", "compile", "dependency:build-classpath",
                        "-Dmdep.outputFile=target/cp.txt", "-Dmdep.includeScope=test"], cwd=ROOT,
                       check=True)
    cp = [p for p in open(cp_file).read().strip().split(":") if "stubs/sdk" not in p]
    return ":".join([os.path.join(ROOT, "build/libs/target/classes")] + cp)


def main():
    args = sys.argv[1:]
    write = "--write" in args
    why = args[args.index("--why") + 1:] if "--why" in args else []
    work = tempfile.mkdtemp(prefix="ladder-")
    r = subprocess.run(["bash", os.path.join(ROOT, "build/aapt.sh"), ROOT, work, FRAMEWORK],
                       capture_output=True, text=True)
    if r.returncode:
        sys.exit("aapt failed:\n" + r.stderr[-5000:])
    rfiles = java_files(os.path.join(work, "generated-sources/r"))
    first = first_commit_files()
    present = java_files(SRC) | java_files(STUBS)
    cand = present
    errors = {}
    cp = classpath()
    empty = tempfile.mkdtemp()
    while True:
        out = tempfile.mkdtemp(dir=work)
        argfile = os.path.join(work, "files.txt")
        open(argfile, "w").write("\n".join(sorted(cand | rfiles)))
        r = subprocess.run(["javac", "-d", out, "-cp", cp, "-sourcepath", empty, "-proc:none",
                            "-encoding", "UTF-8", "-nowarn", "-Xmaxerrs", "100000", "--release", "17",
                            "@" + argfile], capture_output=True, text=True)
        bad = {}
        for m in re.finditer(r"^(/\S+?\.java):(\d+): error: (.*)$((?:\n(?!/).*)*)", r.stderr, re.M):
            sym = re.search(r"symbol:\s+(.*)", m.group(4))
            bad.setdefault(m.group(1), []).append(m.group(2) + ": " + m.group(3)
                                                  + (" [" + sym.group(1) + "]" if sym else ""))
        if r.returncode and not bad:
            sys.exit(r.stderr[-5000:])
        if not bad:
            break
        errors.update(bad)
        cand = cand - set(bad)
    new_bad = sorted(f for f in errors if f not in first)
    for f in new_bad:
        print("NEW FILE FAILS:", os.path.relpath(f, ROOT))
        for e in errors[f][:8]:
            print("   ", e)
    for f in sorted(errors):
        if any(w in f for w in why):
            print("WHY", os.path.relpath(f, ROOT))
            for e in errors[f][:30]:
                print("   ", e)
    compiled = cand & first
    print(f"{len(compiled)} of {len(first)} first-commit files compile; {len(new_bad)} new files fail")
    if write:
        open(os.path.join(ROOT, "app/target/new-failing.txt"), "w").write(
            "".join(os.path.relpath(f, ROOT) + "\n" for f in new_bad))
        open(os.path.join(ROOT, "app/target/new-compiling.txt"), "w").write(
            "".join(os.path.relpath(f, ROOT) + "\n" for f in sorted(cand - first)))
        old = set(open(LIST).read().split())
        left = {os.path.relpath(f, SRC) for f in first - compiled}
        added = left - old
        if added:
            print("would newly leave out (kept in the build list as before):", sorted(added))
        left &= old
        open(LIST, "w").write("".join(f + "\n" for f in sorted(left)))
        print(f"build/left-out.txt: {len(left)} files")


main()
