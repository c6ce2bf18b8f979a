#!/usr/bin/env python3
"""Recomputes build/left-out.txt, the compile ladder: the first commit's files that don't compile
yet. Files added since the first commit must compile; their errors are printed and make it fail.

Run from the root after `mvn -B -q -DskipTests compile` has built the libs and stubs once:
  python3 build/ladder.py [--keep]     (--keep: only shrink the list, never add to it)
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
LIST = os.path.join(ROOT, "build/left-out.txt")


def first_commit_files():
    first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"], cwd=ROOT, check=True,
                           capture_output=True, text=True).stdout.split()[-1]
    out = subprocess.run(["git", "ls-tree", "-r", "--name-only", first, "src/main/java"], cwd=ROOT,
                         check=True, capture_output=True, text=True).stdout
    return {p[len("src/main/java/"):] for p in out.split() if p.endswith(".java")}


def classpath():
    cp_file = os.path.join(ROOT, "app/target/cp.txt")
    subprocess.run(["mvn", "-B", "-q", "compile", "dependency:build-classpath",
                    "-Dmdep.outputFile=target/cp.txt", "-Dmdep.includeScope=test"], cwd=ROOT, check=True)
    cp = open(cp_file).read().strip()
    mods = [os.path.join(ROOT, m) for m in ("build/libs/target/classes", "stubs/sdk/target/classes")]
    return ":".join(mods + [cp])


def main():
    keep = "--keep" in sys.argv
    first = first_commit_files()
    present = {os.path.relpath(os.path.join(d, f), SRC) for d, _, fs in os.walk(SRC) for f in fs
               if f.endswith(".java")}
    new = present - first
    current = set(open(LIST).read().split()) if os.path.exists(LIST) else set()
    cand = {f for f in present & first if not (keep and f in current)} if keep else present & first
    cp = classpath()
    rdir = os.path.join(ROOT, "app/target/generated-sources/r")
    rfiles = [os.path.join(d, f) for d, _, fs in os.walk(rdir) for f in fs if f.endswith(".java")]
    empty = tempfile.mkdtemp()
    while True:
        out = tempfile.mkdtemp()
        files = [os.path.join(SRC, f) for f in sorted(cand | new)] + rfiles
        argfile = os.path.join(out, "files.txt")
        open(argfile, "w").write("\n".join(files))
        r = subprocess.run(["javac", "-d", out, "-cp", cp, "-sourcepath", empty, "-proc:none",
                            "-encoding", "UTF-8", "-nowarn", "-Xmaxerrs", "100000", "--release", "17",
                            "@" + argfile], capture_output=True, text=True)
        bad = set()
        for m in re.finditer(r"^(/\S+?\.java):\d+: error:", r.stderr, re.M):
            bad.add(os.path.relpath(m.group(1), SRC))
        bad_new = {b for b in bad if b in new or not b.startswith("..") and b not in first}
        if bad_new or (r.returncode and not bad):
            print(r.stderr[-20000:])
            sys.exit("new files fail to compile: " + " ".join(sorted(bad_new)))
        if not bad:
            break
        cand -= bad
        print(f"left out this round: {len(bad)}, compiling: {len(cand)}", flush=True)
    left = sorted(first - cand)
    open(LIST, "w").write("".join(f + "\n" for f in left))
    print(f"{len(cand)} of {len(first)} first-commit files compile; {len(left)} left out")


main()
