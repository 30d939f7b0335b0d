package lorviren

import (
	"bytes"
	"encoding/json"
	"errors"
	"slices"

	"github.com/anacrolix/torrent"
	"github.com/anacrolix/torrent/metainfo"
)

type TorrentState struct {
	Version                                                                      int
	Name, Root                                                                   string
	Downloaded, Uploaded, AddedDate, CompletedDate, DownloadingTime, SeedingTime int64
	Comment, Creator                                                             string
	CreatedOn                                                                    int64
}

// saved is what SaveTorrent writes: the state and what restoring the torrent needs.
type saved struct {
	TorrentState
	Torrent   []byte
	Magnet    string
	Unchecked map[int]bool
	Paths     []string
	Done      []bool
}

func SaveTorrent(torrentPointer int) (b []byte) {
	if !locked(torrentPointer, func(r *tor) {
		st := stats(r)
		s := saved{TorrentState{1, name(r), r.root, st.Downloaded, st.Uploaded, r.added, r.completed,
			r.downloading, r.seeding, r.comment, r.creator, r.createdOn}, nil, magnet(r), r.unchecked, nil, nil}
		if r.t.Info() != nil {
			s.Torrent = torrentFile(r)
		}
		r.mu.Lock()
		s.Paths, s.Done = r.paths, r.done
		b, _ = json.Marshal(s)
		r.mu.Unlock()
	}) {
		fail(errNoTorrent)
	}
	return
}

func LoadTorrent(root string, buf []byte) int {
	var s saved
	if err := json.Unmarshal(buf, &s); err != nil || s.Version != 1 {
		fail(errors.Join(errors.New("not a saved torrent"), err))
		return -1
	}
	if root == "" {
		root = s.Root
	}
	r := &tor{root: root, name: s.Name, added: s.AddedDate, completed: s.CompletedDate, down0: s.Downloaded,
		up0: s.Uploaded, downloading: s.DownloadingTime, seeding: s.SeedingTime, unchecked: s.Unchecked,
		span: span{paths: s.Paths}, done: s.Done}
	if s.Torrent != nil {
		mi, err := metainfo.Load(bytes.NewReader(s.Torrent))
		return addMeta(mi, err, r)
	}
	spec, err := torrent.TorrentSpecFromMagnetUri(s.Magnet)
	r.comment, r.creator, r.createdOn = s.Comment, s.Creator, s.CreatedOn
	return add(spec, err, r)
}

// paused holds the torrents that Pause stopped; it is nil while the client is not paused.
var paused []int

func Pause() {
	mu.Lock()
	if paused == nil {
		paused = []int{}
	}
	for p, r := range torrents {
		if r.active {
			paused = append(paused, p)
		}
	}
	slices.Sort(paused)
	ps := paused
	mu.Unlock()
	for _, p := range ps {
		StopTorrent(p)
	}
}

func Resume() {
	mu.Lock()
	ps := paused
	paused = nil
	mu.Unlock()
	for _, p := range ps {
		StartTorrent(p)
	}
}

func Paused() bool {
	mu.Lock()
	defer mu.Unlock()
	return paused != nil
}
