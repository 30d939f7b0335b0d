package lorviren

import (
	"errors"
	"os"
	"path/filepath"
	"slices"
	"strings"
)

type File struct {
	Check          bool
	Path           string
	Length         int64
	BytesCompleted int64
}

func TorrentFilesCount(torrentPointer int) int {
	if r := get(torrentPointer); r != nil && r.t.Info() != nil {
		return len(r.t.Files())
	}
	return 0
}

func TorrentFiles(torrentPointer int, index int) *File {
	r := get(torrentPointer)
	if r == nil || index < 0 || index >= TorrentFilesCount(torrentPointer) {
		return nil
	}
	r.mu.Lock()
	p := r.paths[index]
	r.mu.Unlock()
	f := r.t.Files()[index]
	mu.Lock()
	defer mu.Unlock()
	return &File{!r.unchecked[index], p, f.Length(), f.BytesCompleted()}
}

func TorrentFilesCheck(torrentPointer int, index int, bool bool) {
	mu.Lock()
	defer mu.Unlock()
	if r := torrents[torrentPointer]; r != nil {
		r.unchecked[index] = !bool
		if r.t.Info() != nil {
			want(r)
		}
	}
}

func TorrentPendingBytesLength(torrentPointer int) int64 {
	mu.Lock()
	defer mu.Unlock()
	if r := torrents[torrentPointer]; r != nil && r.t.Info() != nil {
		l, _ := pending(r)
		return l
	}
	return 0
}

func TorrentPendingBytesCompleted(torrentPointer int) int64 {
	mu.Lock()
	defer mu.Unlock()
	if r := torrents[torrentPointer]; r != nil {
		_, d := pending(r)
		return d
	}
	return 0
}

func PendingCompleted(torrentPointer int) bool {
	mu.Lock()
	defer mu.Unlock()
	r := torrents[torrentPointer]
	return r != nil && complete(r)
}

func CheckTorrent(torrentPointer int) {
	if r := get(torrentPointer); r != nil {
		mu.Lock()
		r.checking = true
		mu.Unlock()
		go func() {
			if err := r.t.VerifyData(); err != nil {
				fail(err)
			}
			mu.Lock()
			r.checking = false
			mu.Unlock()
		}()
	}
}

func TorrentStorageSet(fs FileStorageTorrent) {
	mu.Lock()
	fsys = fs
	mu.Unlock()
}

// move moves file i of s to path to: a rename on disk, else a copy through the storage.
func (s span) move(i int, to string) error {
	if d, ok := s.fs.(disk); ok {
		return d.rename(s.paths[i], to)
	}
	b, err := s.fs.ReadFileAt(s.hash, s.paths[i], 0, s.lens[i])
	if err == nil {
		_, err = s.fs.WriteFileAt(s.hash, to, b, 0)
	}
	return err
}

func (d disk) rename(from, to string) error {
	to = filepath.Join(string(d), filepath.FromSlash(to))
	os.MkdirAll(filepath.Dir(to), 0o755)
	if err := os.Rename(filepath.Join(string(d), filepath.FromSlash(from)), to); !os.IsNotExist(err) {
		return err
	}
	return nil
}

// rename gives the files the paths that to makes of their old ones; top: their top folder is renamed.
func rename(torrentPointer int, top bool, to func(old []string) []string) bool {
	r := get(torrentPointer)
	if r == nil || r.t.Info() == nil {
		fail(errNone)
		return false
	}
	r.mu.Lock()
	defer r.mu.Unlock()
	paths := to(slices.Clone(r.paths))
	err := errors.New("bad path")
	if paths != nil {
		err = nil
		if d, ok := r.fs.(disk); ok && top && len(paths) > 1 {
			err = d.rename(strings.Split(r.paths[0], "/")[0], strings.Split(paths[0], "/")[0])
		} else {
			for i, p := range paths {
				if p != r.paths[i] && err == nil {
					err = r.move(i, p)
				}
			}
		}
	}
	if err != nil {
		fail(err)
		return false
	}
	r.paths = paths
	return true
}

func TorrentFileRename(torrentPointer int, file int, path string) bool {
	return rename(torrentPointer, false, func(p []string) []string {
		if file < 0 || file >= len(p) || path == "" {
			return nil
		}
		p[file] = path
		return p
	})
}

func TorrentRename(torrentPointer int, name string) bool {
	ok := rename(torrentPointer, true, func(p []string) []string {
		top := strings.Split(p[0], "/")[0]
		for i := range p {
			p[i] = name + strings.TrimPrefix(p[i], top)
		}
		return p
	})
	if ok {
		TorrentSetName(torrentPointer, name)
	}
	return ok
}
