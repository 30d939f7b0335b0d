package lorviren

import (
	"cmp"
	"slices"

	"github.com/anacrolix/torrent"
)

const (
	PieceEmpty int32 = iota
	PieceComplete
	PieceChecking
	PiecePartial
	PieceWriting
	PieceUnpended
)

type Peer struct {
	Name, Addr, Source                    string
	SupportsEncryption                    bool
	PiecesCompleted, Downloaded, Uploaded int64
}

var sources = map[torrent.PeerSource]string{"Tr": "Tracker", "Hg": "DHT", "Ha": "DHT", "X": "PEX", "I": "Incoming", "M": "Magnet"}

// peers lists the torrent's connections in address order, so that an index stays put between calls.
func peers(r *tor) []*torrent.PeerConn {
	return slices.SortedFunc(slices.Values(r.t.PeerConns()), func(a, b *torrent.PeerConn) int {
		return cmp.Compare(a.RemoteAddr.String(), b.RemoteAddr.String())
	})
}

func TorrentPeersCount(torrentPointer int) (n int) {
	locked(torrentPointer, func(r *tor) { n = len(r.t.PeerConns()) })
	return
}

func TorrentPeers(torrentPointer int, peer int) (p *Peer) {
	locked(torrentPointer, func(r *tor) {
		if ps := peers(r); peer >= 0 && peer < len(ps) {
			c, st := ps[peer], ps[peer].Stats()
			name, _ := c.PeerClientName.Load().(string)
			src := sources[c.Discovery]
			if src == "" {
				src = string(c.Discovery)
			}
			p = &Peer{name, c.RemoteAddr.String(), src, c.PeerPrefersEncryption, int64(c.PeerPieces().GetCardinality()),
				st.BytesReadUsefulData.Int64(), st.BytesWrittenData.Int64()}
		}
	})
	return
}

func TorrentPieceLength(torrentPointer int) (n int64) {
	locked(torrentPointer, func(r *tor) {
		if i := r.t.Info(); i != nil {
			n = i.PieceLength
		}
	})
	return
}

func TorrentPiecesCount(torrentPointer int) (n int) {
	locked(torrentPointer, func(r *tor) { n = r.t.NumPieces() })
	return
}

// TorrentPiecesCompactCount builds the piece map of at most index cells.
func TorrentPiecesCompactCount(torrentPointer int, index int) (n int) {
	locked(torrentPointer, func(r *tor) {
		pieces, downloading := r.t.NumPieces(), status(r) == StatusDownloading
		n = min(index, pieces)
		r.cells = make([]int32, n)
		for i := range r.cells {
			all, checking, partial, wanted := true, false, false, false
			for p := i * pieces / n; p < (i+1)*pieces/n; p++ {
				s := r.t.PieceState(p)
				all, checking, partial = all && s.Complete, checking || s.Checking, partial || s.Partial
				wanted = wanted || s.Priority != torrent.PiecePriorityNone
			}
			switch {
			case all:
				r.cells[i] = PieceComplete
			case checking:
				r.cells[i] = PieceChecking
			case partial && downloading:
				r.cells[i] = PieceWriting
			case partial:
				r.cells[i] = PiecePartial
			case !wanted:
				r.cells[i] = PieceUnpended
			}
		}
	})
	return
}

func TorrentPiecesCompact(torrentPointer int, index int) (c int32) {
	locked(torrentPointer, func(r *tor) {
		if index >= 0 && index < len(r.cells) {
			c = r.cells[index]
		}
	})
	return
}
