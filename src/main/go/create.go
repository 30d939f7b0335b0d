package lorviren

import (
	"crypto/sha1"
	"errors"
	"io/fs"
	"path/filepath"
	"strings"
	"time"

	"github.com/anacrolix/torrent/bencode"
	"github.com/anacrolix/torrent/metainfo"
)

// meta is the torrent that CreateMetaInfo prepares.
var meta struct {
	info metainfo.Info
	root string
	date int64
	span
}

func CreateMetaInfo(root string) int {
	CloseMetaInfo()
	root = filepath.Clean(root)
	dir := filepath.Dir(root)
	s, info := span{fs: disk(dir)}, metainfo.Info{Name: filepath.Base(root)}
	err := filepath.WalkDir(root, func(p string, d fs.DirEntry, err error) error {
		if err != nil || d.IsDir() {
			return err
		}
		fi, err := d.Info()
		rel, _ := filepath.Rel(dir, p)
		s.paths = append(s.paths, filepath.ToSlash(rel))
		s.lens = append(s.lens, fi.Size())
		info.Length += fi.Size()
		if p != root {
			info.Files = append(info.Files, metainfo.FileInfo{Length: fi.Size(), Path: strings.Split(s.paths[len(s.paths)-1], "/")[1:]})
		}
		return err
	})
	if err == nil && info.Length == 0 {
		err = errors.New("nothing to read under " + root)
	}
	if err != nil {
		fail(err)
		return -1
	}
	info.PieceLength = metainfo.ChoosePieceLength(info.Length)
	n := (info.Length + info.PieceLength - 1) / info.PieceLength
	info.Pieces = make([]byte, sha1.Size*n)
	if info.Files != nil {
		info.Length = 0
	}
	meta.info, meta.root, meta.date, meta.span = info, root, time.Now().Unix(), s
	return int(n)
}

func HashMetaInfo(torrentPointer int) bool {
	i, l := int64(torrentPointer), meta.info.PieceLength
	if i < 0 || i >= int64(meta.info.NumPieces()) {
		fail(errors.New("no such piece"))
		return false
	}
	b := make([]byte, min(l, meta.info.TotalLength()-i*l))
	if _, err := meta.io(b, i*l, false); err != nil {
		fail(err)
		return false
	}
	h := sha1.Sum(b)
	copy(meta.info.Pieces[sha1.Size*i:], h[:])
	return true
}

func metaInfo() *metainfo.MetaInfo {
	b, _ := bencode.Marshal(meta.info)
	mu.Lock()
	defer mu.Unlock()
	return withTrackers(&metainfo.MetaInfo{InfoBytes: b, CreatedBy: version, CreationDate: meta.date}, announces)
}

func CreateTorrentFileFromMetaInfo() []byte {
	b, _ := bencode.Marshal(metaInfo())
	return b
}

func CreateTorrentFromMetaInfo() int {
	done := make([]bool, meta.info.NumPieces())
	for i := range done {
		done[i] = true
	}
	return addMeta(metaInfo(), nil, &tor{root: filepath.Dir(meta.root), done: done, span: span{fs: meta.fs}})
}

func CloseMetaInfo() { meta.info, meta.span = metainfo.Info{}, span{} }
