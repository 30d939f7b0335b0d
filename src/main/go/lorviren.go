// Package lorviren is a BitTorrent client for Java callers, bound with gobind.
package lorviren

import (
	"net"
	"strconv"
	"sync"
	"sync/atomic"

	"github.com/anacrolix/torrent"
	"golang.org/x/time/rate"
)

var (
	ActiveCount       int
	BindAddr          string
	QueueTimeout      int
	SocketsPerTorrent int

	mu        sync.Mutex
	client    *torrent.Client
	lastErr   atomic.Value
	version   = "lorviren"
	downLimit = rate.NewLimiter(rate.Inf, 256<<10)
	upLimit   = rate.NewLimiter(rate.Inf, 256<<10)
)

type BytesInfo struct{ Downloaded, Uploaded int64 }

func fail(err error) { lastErr.Store(err.Error()) }

func Error() string {
	s, _ := lastErr.Load().(string)
	return s
}

func Create() bool {
	cfg := torrent.NewDefaultClientConfig()
	host, port, err := net.SplitHostPort(BindAddr)
	if BindAddr == "" {
		err = nil
	}
	p, _ := strconv.Atoi(port)
	if err != nil {
		fail(err)
		return false
	}
	cfg.ListenHost = func(string) string { return host }
	cfg.ListenPort = p
	if ip := net.ParseIP(host); ip != nil {
		cfg.DisableIPv6 = ip.To4() != nil
		cfg.DisableIPv4 = !cfg.DisableIPv6
	}
	cfg.NoDefaultPortForwarding, cfg.Seed, cfg.DropMutuallyCompletePeers, cfg.DisableTrackers = true, true, false, true
	cfg.DefaultStorage = store{}
	cfg.ExtendedHandshakeClientVersion, cfg.HTTPUserAgent = version, version
	cfg.DownloadRateLimiter, cfg.UploadRateLimiter = downLimit, upLimit
	if SocketsPerTorrent > 0 {
		cfg.EstablishedConnsPerTorrent = SocketsPerTorrent
	}
	c, err := torrent.NewClient(cfg)
	if err != nil {
		fail(err)
		return false
	}
	mu.Lock()
	client = c
	mu.Unlock()
	go tick(c)
	return true
}

func Close() {
	mu.Lock()
	c := client
	client = nil
	for p, r := range torrents {
		byHash.Delete(r.t.InfoHash())
		delete(torrents, p)
	}
	queue = nil
	mu.Unlock()
	if c != nil {
		c.Close()
	}
}

func ListenAddr() string {
	mu.Lock()
	defer mu.Unlock()
	if client == nil || len(client.Listeners()) == 0 {
		return ""
	}
	return client.Listeners()[0].Addr().String()
}

func SetClientVersion(v string) { version = v }

func limit(l *rate.Limiter, r int) {
	if r <= 0 {
		l.SetLimit(rate.Inf)
	} else {
		l.SetLimit(rate.Limit(r))
	}
}

func SetDownloadRate(rate int) { limit(downLimit, rate) }
func SetUploadRate(rate int)   { limit(upLimit, rate) }

func Stats() *BytesInfo {
	mu.Lock()
	defer mu.Unlock()
	if client == nil {
		return &BytesInfo{}
	}
	s := client.Stats()
	return &BytesInfo{s.BytesReadUsefulData.Int64(), s.BytesWrittenData.Int64()}
}

func Count() int {
	mu.Lock()
	defer mu.Unlock()
	return len(torrents)
}
