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

func TorrentFilesCount(torrentPointer int) (n int) {
	locked(torrentPointer, func(r *tor) {
		if r.t.Info() != nil {
			n = len(r.t.Files())
		}
	})
	return
}

func TorrentFiles(torrentPointer int, index int) (f *File) {
	locked(torrentPointer, func(r *tor) {
		if r.t.Info() != nil && index >= 0 && index < len(r.t.Files()) {
			tf := r.t.Files()[index]
			r.mu.Lock()
			f = &File{!r.unchecked[index], r.paths[index], tf.Length(), tf.BytesCompleted()}
			r.mu.Unlock()
		}
	})
	return
}

func TorrentFilesCheck(torrentPointer int, index int, bool bool) {
	locked(torrentPointer, func(r *tor) {
		if r.unchecked[index] = !bool; r.t.Info() != nil {
			want(r)
		}
	})
}

func TorrentPendingBytesLength(torrentPointer int) (l int64) {
	locked(torrentPointer, func(r *tor) { l, _ = pending(r) })
	return
}

func TorrentPendingBytesCompleted(torrentPointer int) (d int64) {
	locked(torrentPointer, func(r *tor) { _, d = pending(r) })
	return
}

func PendingCompleted(torrentPointer int) (ok bool) {
	locked(torrentPointer, func(r *tor) { ok = complete(r) })
	return
}

func CheckTorrent(torrentPointer int) {
	locked(torrentPointer, func(r *tor) {
		r.checking = true
		go func() {
			if err := r.t.VerifyData(); err != nil {
				fail(err)
			}
			mu.Lock()
			r.checking = false
			mu.Unlock()
		}()
	})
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

// renamed gives the files the paths that to makes of their old ones; top: their top folder is renamed.
func renamed(torrentPointer int, top bool, to func(old []string) []string) bool {
	err := errors.New("bad path")
	locked(torrentPointer, func(r *tor) {
		r.mu.Lock()
		defer r.mu.Unlock()
		if r.paths == nil {
			return
		}
		paths := to(slices.Clone(r.paths))
		if d, ok := r.fs.(disk); paths != nil && ok && top && len(paths) > 1 {
			err = d.rename(strings.Split(r.paths[0], "/")[0], strings.Split(paths[0], "/")[0])
		} else if paths != nil {
			err = nil
			for i, p := range paths {
				if p != r.paths[i] && err == nil {
					err = r.move(i, p)
				}
			}
		}
		if err == nil {
			r.paths = paths
		}
	})
	if err != nil {
		fail(err)
	}
	return err == nil
}

func TorrentFileRename(torrentPointer int, file int, path string) bool {
	return renamed(torrentPointer, false, func(p []string) []string {
		if file < 0 || file >= len(p) || path == "" {
			return nil
		}
		p[file] = path
		return p
	})
}

func TorrentRename(torrentPointer int, name string) bool {
	ok := renamed(torrentPointer, true, func(p []string) []string {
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
