package lorviren

import (
	"context"
	"errors"
	"io"
	"os"
	"path"
	"path/filepath"

	"github.com/anacrolix/torrent/metainfo"
	"github.com/anacrolix/torrent/storage"
)

// FileStorageTorrent allows torrent files to be accessed on custom storage.
type FileStorageTorrent interface {
	CreateZeroLengthFile(hash string, path string) error
	ReadFileAt(hash string, path string, off int64, size int64) ([]byte, error)
	WriteFileAt(hash string, path string, buf []byte, off int64) (int64, error)
}

// span lays a torrent's files end to end, each addressed by (hash, Path) in fs.
type span struct {
	fs    FileStorageTorrent
	hash  string
	paths []string
	lens  []int64
}

func (s span) io(b []byte, off int64, write bool) (n int, err error) {
	for i, l := range s.lens {
		if off >= l {
			off -= l
			continue
		}
		if len(b) == 0 {
			break
		}
		k := min(int64(len(b)), l-off)
		if write {
			_, err = s.fs.WriteFileAt(s.hash, s.paths[i], b[:k], off)
		} else {
			var d []byte
			d, err = s.fs.ReadFileAt(s.hash, s.paths[i], off, k)
			if copy(b, d) < int(k) && err == nil {
				err = io.ErrUnexpectedEOF
			}
		}
		if err != nil {
			fail(err)
			return
		}
		n += int(k)
		b, off = b[k:], 0
	}
	if len(b) > 0 {
		err = io.EOF
	}
	return
}

// store is the storage of every torrent: its pieces go through the torrent's span.
type store struct{}

func (store) OpenTorrent(_ context.Context, info *metainfo.Info, ih metainfo.Hash) (storage.TorrentImpl, error) {
	v, ok := byHash.Load(ih)
	if !ok {
		return storage.TorrentImpl{}, errors.New("torrent not in the client")
	}
	r := v.(*tor)
	r.mu.Lock()
	if r.done == nil {
		r.done = make([]bool, info.NumPieces())
	}
	r.lens = nil
	for _, f := range info.UpvertedFiles() {
		if r.lens = append(r.lens, f.Length); len(r.paths) < len(r.lens) {
			r.paths = append(r.paths, path.Join(append([]string{info.Name}, f.BestPath()...)...))
		}
	}
	s := r.span
	r.mu.Unlock()
	for i, l := range s.lens {
		if l == 0 {
			if err := s.fs.CreateZeroLengthFile(s.hash, s.paths[i]); err != nil {
				fail(err)
				return storage.TorrentImpl{}, err
			}
		}
	}
	return storage.TorrentImpl{
		Piece: func(p metainfo.Piece) storage.PieceImpl { return piece{r, p} },
		Close: func() error { return nil },
	}, nil
}

type piece struct {
	r *tor
	p metainfo.Piece
}

func (p piece) snap() span {
	p.r.mu.Lock()
	defer p.r.mu.Unlock()
	return p.r.span
}

func (p piece) ReadAt(b []byte, off int64) (int, error) {
	return p.snap().io(b, p.p.Offset()+off, false)
}

func (p piece) WriteAt(b []byte, off int64) (int, error) {
	return p.snap().io(b, p.p.Offset()+off, true)
}

func (p piece) mark(done bool) error {
	p.r.mu.Lock()
	p.r.done[p.p.Index()] = done
	p.r.mu.Unlock()
	return nil
}

func (p piece) MarkComplete() error    { return p.mark(true) }
func (p piece) MarkNotComplete() error { return p.mark(false) }

func (p piece) Completion() storage.Completion {
	p.r.mu.Lock()
	defer p.r.mu.Unlock()
	return storage.Completion{Ok: true, Complete: p.r.done[p.p.Index()]}
}

// disk keeps files under a root folder.
type disk string

func (d disk) open(p string, flag int) (*os.File, error) {
	p = filepath.Join(string(d), filepath.FromSlash(p))
	if flag != os.O_RDONLY {
		os.MkdirAll(filepath.Dir(p), 0o755)
	}
	return os.OpenFile(p, flag, 0o644)
}

func (d disk) CreateZeroLengthFile(h, p string) error {
	_, err := d.WriteFileAt(h, p, nil, 0)
	return err
}

func (d disk) ReadFileAt(_, p string, off, size int64) ([]byte, error) {
	f, err := d.open(p, os.O_RDONLY)
	if err != nil {
		return nil, err
	}
	defer f.Close()
	b := make([]byte, size)
	n, err := f.ReadAt(b, off)
	if n == len(b) {
		err = nil
	}
	return b[:n], err
}

func (d disk) WriteFileAt(_, p string, b []byte, off int64) (int64, error) {
	f, err := d.open(p, os.O_RDWR|os.O_CREATE)
	if err != nil {
		return 0, err
	}
	defer f.Close()
	n, err := f.WriteAt(b, off)
	return int64(n), err
}
