package lorviren

import (
	"cmp"
	"context"
	"net"
	"slices"
	"time"

	"github.com/anacrolix/torrent"
	"github.com/anacrolix/torrent/tracker"
	"github.com/anacrolix/torrent/tracker/udp"
	"github.com/anacrolix/torrent/types/infohash"
)

type Tracker struct {
	Addr, Error                   string
	LastAnnounce, NextAnnounce    int64
	Peers                         int
	LastScrape                    int64
	Seeders, Leechers, Downloaded int
	started, completed, busy      bool
}

// announce tells the tracker of the event and scrapes it in the background; called with mu held.
func announce(r *tor, tr *Tracker, ev tracker.AnnounceEvent) {
	st := stats(r)
	req := tracker.AnnounceRequest{InfoHash: r.t.InfoHash(), PeerId: client.PeerID(), Event: ev, NumWant: -1,
		Port: uint16(client.LocalPort()), Left: -1, Downloaded: st.Downloaded, Uploaded: st.Uploaded}
	if r.t.Info() != nil {
		req.Left = r.t.Length() - r.t.BytesCompleted()
	}
	tr.busy = true
	go func() {
		ctx, cancel := context.WithTimeout(context.Background(), 15*time.Second)
		defer cancel()
		var res tracker.AnnounceResponse
		var sc udp.ScrapeResponse
		c, err := tracker.NewClient(tr.Addr, tracker.NewClientOpts{})
		if err == nil {
			res, err = c.Announce(ctx, req, tracker.AnnounceOpt{UserAgent: version})
			sc, _ = c.Scrape(ctx, []infohash.T{req.InfoHash})
			c.Close()
		}
		var ps []torrent.PeerInfo
		for _, p := range res.Peers {
			ps = append(ps, torrent.PeerInfo{Addr: &net.TCPAddr{IP: p.IP, Port: p.Port}, Source: torrent.PeerSourceTracker})
		}
		r.t.AddPeers(ps)
		mu.Lock()
		defer mu.Unlock()
		tr.busy, tr.Error, tr.Peers, tr.LastAnnounce = false, "", len(res.Peers), now()
		tr.NextAnnounce = now() + 1000*int64(cmp.Or(res.Interval, 60))
		if err != nil {
			tr.Error = err.Error()
		} else {
			tr.Seeders, tr.Leechers = int(res.Seeders), int(res.Leechers)
		}
		// a scrape that does not name the torrent answers zeros: the announce's counts stay
		if len(sc) == 1 && sc[0] != (udp.ScrapeInfohashResult{}) {
			tr.LastScrape, tr.Seeders, tr.Leechers, tr.Downloaded = now(), int(sc[0].Seeders), int(sc[0].Leechers), int(sc[0].Completed)
		}
	}()
}

// announceAll announces what is due for a started torrent, each second; called with mu held.
func announceAll(r *tor) {
	for _, tr := range r.trackers {
		switch {
		case tr.busy:
		case !tr.started:
			tr.started, tr.completed = true, complete(r)
			announce(r, tr, tracker.Started)
		case !tr.completed && complete(r):
			tr.completed = true
			announce(r, tr, tracker.Completed)
		case tr.NextAnnounce <= now():
			announce(r, tr, tracker.None)
		}
	}
}

func stopAnnounces(r *tor) {
	for _, tr := range r.trackers {
		if tr.started {
			tr.started = false
			announce(r, tr, tracker.Stopped)
		}
	}
}

func addTracker(r *tor, uri string) {
	if !slices.ContainsFunc(r.trackers, func(tr *Tracker) bool { return tr.Addr == uri }) {
		r.trackers = append(r.trackers, &Tracker{Addr: uri})
	}
}

func TorrentTrackersCount(torrentPointer int) (n int) {
	locked(torrentPointer, func(r *tor) { n = len(r.trackers) })
	return
}

func TorrentTrackers(torrentPointer int, index int) (tr *Tracker) {
	locked(torrentPointer, func(r *tor) {
		if index >= 0 && index < len(r.trackers) {
			c := *r.trackers[index]
			tr = &c
		}
	})
	return
}

func TorrentTrackerAdd(torrentPointer int, uri string) {
	locked(torrentPointer, func(r *tor) { addTracker(r, uri) })
}

func TorrentTrackerRemove(torrentPointer int, uri string) {
	locked(torrentPointer, func(r *tor) {
		r.trackers = slices.DeleteFunc(r.trackers, func(tr *Tracker) bool { return tr.Addr == uri })
	})
}
