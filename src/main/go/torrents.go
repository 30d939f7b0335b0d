package lorviren

import (
	"bytes"
	"cmp"
	"errors"
	"fmt"
	"net/http"
	"slices"
	"strings"
	"sync"
	"time"

	"github.com/anacrolix/torrent"
	"github.com/anacrolix/torrent/bencode"
	"github.com/anacrolix/torrent/metainfo"
)

const (
	StatusPaused int32 = iota
	StatusDownloading
	StatusSeeding
	StatusChecking
	StatusQueued
)

type InfoTorrent struct {
	Creator       string
	CreateOn      int64
	Comment       string
	DateAdded     int64
	DateCompleted int64
}

type StatsTorrent struct{ Downloaded, Uploaded, Downloading, Seeding int64 }

// tor is one torrent of the client; mu guards its span and done, which storage reads.
type tor struct {
	t                    *torrent.Torrent
	name, root           string
	creator, comment     string
	createdOn            int64
	added, completed     int64
	downloading, seeding int64
	down0, up0, lastDown int64
	idle                 int
	active, checking     bool
	queued               bool
	unchecked            map[int]bool
	mu                   sync.Mutex
	span
	done     []bool
	cells    []int32
	trackers []*Tracker
}

var (
	torrents     = map[int]*tor{}
	handles      int
	byHash       sync.Map
	announces    []string
	fsys         FileStorageTorrent
	queue        []*tor
	errNoTorrent = errors.New("no such torrent")
)

func now() int64 { return time.Now().UnixMilli() }

// locked calls f with mu held when torrentPointer is in the client, and tells whether it is.
func locked(torrentPointer int, f func(r *tor)) bool {
	mu.Lock()
	defer mu.Unlock()
	r := torrents[torrentPointer]
	if r != nil {
		f(r)
	}
	return r != nil
}

func add(spec *torrent.TorrentSpec, err error, r *tor) int {
	if err != nil {
		fail(err)
		return -1
	}
	mu.Lock()
	defer mu.Unlock()
	if client == nil {
		err = errors.New("client not created")
	} else if spec.InfoHash.IsZero() {
		err = errors.New("no info hash")
	} else if _, ok := client.Torrent(spec.InfoHash); ok {
		err = errors.New("torrent already in the client")
	}
	if err != nil {
		fail(err)
		return -1
	}
	r.hash = spec.InfoHash.HexString()
	if r.added == 0 {
		r.added = now()
	}
	if r.unchecked == nil {
		r.unchecked = map[int]bool{}
	}
	r.fs = cmp.Or(r.fs, fsys, FileStorageTorrent(disk(r.root)))
	byHash.Store(spec.InfoHash, r)
	for _, u := range append(slices.Concat(spec.Trackers...), announces...) {
		addTracker(r, u)
	}
	if r.t, _, err = client.AddTorrentSpec(spec); err != nil {
		byHash.Delete(spec.InfoHash)
		fail(err)
		return -1
	}
	r.t.DisallowDataDownload()
	r.t.DisallowDataUpload()
	handles++
	torrents[handles] = r
	return handles
}

func addMeta(mi *metainfo.MetaInfo, err error, r *tor) int {
	if err != nil {
		fail(err)
		return -1
	}
	r.creator, r.comment, r.createdOn = mi.CreatedBy, mi.Comment, mi.CreationDate*1000
	spec, err := torrent.TorrentSpecFromMetaInfoErr(mi)
	return add(spec, err, r)
}

func AddMagnet(uri string, root string) int {
	spec, err := torrent.TorrentSpecFromMagnetUri(uri)
	return add(spec, err, &tor{root: root})
}

func AddTorrent(shahash string) int {
	var spec torrent.TorrentSpec
	return add(&spec, spec.InfoHash.FromHexString(shahash), &tor{})
}

func AddTorrentFromBytes(data string, buf []byte) int {
	mi, err := metainfo.Load(bytes.NewReader(buf))
	return addMeta(mi, err, &tor{root: data})
}

func AddTorrentFromURL(url string, root string) int {
	resp, err := http.Get(url)
	if err != nil {
		fail(err)
		return -1
	}
	defer resp.Body.Close()
	if resp.StatusCode != http.StatusOK {
		fail(fmt.Errorf("%s: %s", url, resp.Status))
		return -1
	}
	mi, err := metainfo.Load(resp.Body)
	return addMeta(mi, err, &tor{root: root})
}

func DownloadMetadata(torrentPointer int) bool { return locked(torrentPointer, func(*tor) {}) }

func MetaTorrent(torrentPointer int) (ok bool) {
	locked(torrentPointer, func(r *tor) { ok = r.t.Info() != nil })
	return
}

func torrentFile(r *tor) []byte {
	if r == nil || r.t.Info() == nil {
		fail(errors.New("torrent info not known"))
		return nil
	}
	mi := r.t.Metainfo()
	b, _ := bencode.Marshal(withTrackers(&metainfo.MetaInfo{InfoBytes: mi.InfoBytes, CreatedBy: r.creator,
		Comment: r.comment, CreationDate: r.createdOn / 1000}, trackers(r)))
	return b
}

func GetTorrent(torrentPointer int) (b []byte) {
	if !locked(torrentPointer, func(r *tor) { b = torrentFile(r) }) {
		fail(errNoTorrent)
	}
	return
}

func CreateTorrentFile(shahash string) []byte {
	mu.Lock()
	defer mu.Unlock()
	for _, r := range torrents {
		if r.hash == shahash {
			return torrentFile(r)
		}
	}
	return torrentFile(nil)
}

func SetDefaultAnnouncesList(announches string) {
	mu.Lock()
	announces = strings.Fields(announches)
	mu.Unlock()
}

func StartTorrent(torrentPointer int) bool {
	if !locked(torrentPointer, func(r *tor) {
		if !r.active {
			r.queued = ActiveCount > 0 && !complete(r) && downloading() >= ActiveCount
			if r.active = true; r.queued {
				queue = append(queue, r)
			}
			go func() {
				select {
				case <-r.t.GotInfo():
					mu.Lock()
					want(r)
					mu.Unlock()
				case <-r.t.Closed():
				}
			}()
		}
		if !r.queued {
			r.t.AllowDataDownload()
		}
		r.t.AllowDataUpload()
	}) {
		fail(errNoTorrent)
		return false
	}
	return true
}

func StopTorrent(torrentPointer int) {
	locked(torrentPointer, func(r *tor) {
		r.active = false
		unqueue(r)
		stopAnnounces(r)
		r.t.DisallowDataDownload()
		r.t.DisallowDataUpload()
	})
}

func TorrentActive(torrentPointer int) (active bool) {
	locked(torrentPointer, func(r *tor) { active = r.active })
	return
}

// want downloads the checked files; it and the functions below are called with mu held.
func want(r *tor) {
	for i, f := range r.t.Files() {
		p := torrent.PiecePriorityNormal
		if r.unchecked[i] {
			p = torrent.PiecePriorityNone
		}
		f.SetPriority(p)
	}
}

func pending(r *tor) (length, done int64) {
	if r.t.Info() == nil {
		return
	}
	for i, f := range r.t.Files() {
		if !r.unchecked[i] {
			length, done = length+f.Length(), done+f.BytesCompleted()
		}
	}
	return
}

// complete also dates the completion.
func complete(r *tor) bool {
	l, d := pending(r)
	if ok := r.t.Info() != nil && l == d; !ok || r.completed > 0 {
		return ok
	}
	r.completed = now()
	return true
}

func unqueue(r *tor) {
	r.queued = false
	queue = slices.DeleteFunc(queue, func(q *tor) bool { return q == r })
}

func downloading() (n int) {
	for _, r := range torrents {
		if status(r) == StatusDownloading {
			n++
		}
	}
	return
}

func status(r *tor) int32 {
	switch {
	case r.checking:
		return StatusChecking
	case !r.active:
		return StatusPaused
	case complete(r):
		return StatusSeeding
	case r.queued:
		return StatusQueued
	}
	return StatusDownloading
}

func TorrentStatus(torrentPointer int) (s int32) {
	locked(torrentPointer, func(r *tor) { s = status(r) })
	return
}

// tick counts the torrents' downloading and seeding times and runs the queue, each second.
func tick(c *torrent.Client) {
	t := time.NewTicker(time.Second)
	defer t.Stop()
	for {
		select {
		case <-c.Closed():
			return
		case <-t.C:
		}
		mu.Lock()
		n := 0
		for _, r := range torrents {
			st := r.t.Stats()
			d := st.BytesReadUsefulData.Int64()
			switch status(r) {
			case StatusDownloading:
				r.downloading += 1000
				if r.idle++; d != r.lastDown {
					r.idle = 0
				}
				if QueueTimeout > 0 && r.idle >= QueueTimeout && len(queue) > 0 {
					r.idle, r.queued, queue = 0, true, append(queue, r)
					r.t.DisallowDataDownload()
				} else {
					n++
				}
			case StatusSeeding:
				r.seeding += 1000
			}
			if r.lastDown = d; r.active {
				announceAll(r)
			}
		}
		for ; len(queue) > 0 && (ActiveCount <= 0 || n < ActiveCount); n++ {
			queue[0].queued = false
			queue[0].t.AllowDataDownload()
			queue = queue[1:]
		}
		mu.Unlock()
	}
}

func WaitAll() bool {
	for {
		mu.Lock()
		busy, c := false, client
		for _, r := range torrents {
			if s := status(r); s != StatusPaused && s != StatusSeeding {
				busy = true
			}
		}
		mu.Unlock()
		if c == nil || !busy {
			return c != nil
		}
		time.Sleep(100 * time.Millisecond)
	}
}

func RemoveTorrent(torrentPointer int) {
	mu.Lock()
	r := torrents[torrentPointer]
	delete(torrents, torrentPointer)
	if r != nil {
		unqueue(r)
	}
	mu.Unlock()
	if r != nil {
		r.t.Drop()
		byHash.Delete(r.t.InfoHash())
	}
}

func TorrentHash(torrentPointer int) (h string) {
	locked(torrentPointer, func(r *tor) { h = r.hash })
	return
}

func name(r *tor) string {
	n := r.name
	if n == "" {
		n = r.t.Name()
	}
	if strings.HasPrefix(n, "infohash:") {
		return r.hash
	}
	return n
}

func TorrentName(torrentPointer int) (n string) {
	locked(torrentPointer, func(r *tor) { n = name(r) })
	return
}

func trackers(r *tor) (urls []string) {
	for _, tr := range r.trackers {
		urls = append(urls, tr.Addr)
	}
	return
}

func withTrackers(mi *metainfo.MetaInfo, urls []string) *metainfo.MetaInfo {
	if len(urls) > 0 {
		mi.Announce, mi.AnnounceList = urls[0], [][]string{urls}
	}
	return mi
}

func magnet(r *tor) string {
	return metainfo.Magnet{InfoHash: r.t.InfoHash(), DisplayName: name(r), Trackers: trackers(r)}.String()
}

func TorrentMagnet(torrentPointer int) (m string) {
	locked(torrentPointer, func(r *tor) { m = magnet(r) })
	return
}

func TorrentSetName(torrentPointer int, name string) {
	locked(torrentPointer, func(r *tor) { r.name = name })
}

func TorrentInfo(torrentPointer int) (i *InfoTorrent) {
	locked(torrentPointer, func(r *tor) {
		complete(r)
		i = &InfoTorrent{r.creator, r.createdOn, r.comment, r.added, r.completed}
	})
	return
}

func stats(r *tor) *StatsTorrent {
	s := r.t.Stats()
	return &StatsTorrent{r.down0 + s.BytesReadUsefulData.Int64(), r.up0 + s.BytesWrittenData.Int64(), r.downloading, r.seeding}
}

func TorrentStats(torrentPointer int) (s *StatsTorrent) {
	locked(torrentPointer, func(r *tor) { s = stats(r) })
	return
}

func TorrentBytesLength(torrentPointer int) (n int64) {
	locked(torrentPointer, func(r *tor) { n = r.t.Length() })
	return
}

func TorrentBytesCompleted(torrentPointer int) (n int64) {
	locked(torrentPointer, func(r *tor) { n = r.t.BytesCompleted() })
	return
}
