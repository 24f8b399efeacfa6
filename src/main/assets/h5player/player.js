// Plain movie player: reads play.json through JsHandler and shows each scene (didian) in order for its
// runtime: background, elements, then its actions one after another (sounds, photos, titles, video).
var root = '', base = '', movie, assets = {}, scene = -1, timers = [], stage;

function start() {
    var m = /[?&]movieroot=([^&]*)/.exec(location.search);
    root = m ? decodeURIComponent(m[1]) : '';
    base = JsHandler.getMovieRoot();
    stage = document.getElementById('stage');
    var text = JsHandler.readJsonFile(root + 'play.json');
    if (!text || text === '-1') return finish('影片数据读取失败');
    movie = JSON.parse(text);
    (movie.assetsList || []).forEach(function (a) { assets[a.id] = a; });
    var w = +movie.config.sceneWidth || 1280, h = +movie.config.sceneHeight || 720;
    var s = Math.min(innerWidth / w, innerHeight / h);
    stage.style.width = w + 'px';
    stage.style.height = h + 'px';
    stage.style.transform = 'translate(' + (innerWidth - w * s) / 2 + 'px,' + (innerHeight - h * s) / 2 + 'px) scale(' + s + ')';
    nextScene();
}

// Paths in play.json are relative to the movie folder ("/asset/...", "/def/png/...") unless absolute under the root.
function path(url) {
    return !url || url.indexOf(base) === 0 ? url : root + url.replace(/^\//, '');
}

function src(url) {
    return 'file://' + encodeURI(path(url));
}

function add(tag, cls) {
    var node = document.createElement(tag);
    if (cls) node.className = cls;
    return stage.appendChild(node);
}

function later(ms, fn) {
    timers.push(setTimeout(fn, ms));
}

function stop() {
    timers.forEach(clearTimeout);
    timers = [];
    JsHandler.stopVoice();
    JsHandler.stopMusic();
}

function nextScene() {
    stop();
    var d = movie.didianList[++scene];
    if (!d) return finish((movie.config.movieName || '') + ' 完');
    stage.innerHTML = '';
    stage.style.background = (d.bgColor || '#000').replace('0x', '#');
    var bg = assets[d.sceneID];
    if (bg && bg.url) add('img', 'full').src = src(bg.url);
    (d.elementList || []).forEach(element);
    var t = 0;
    for (var i = 0; d.actionList && i < d.actionList.length; i++) {
        var a = d.actionList[i];
        if (!a) continue;
        if (a.actionType === 'bgsound') {
            if (assets[a.bgSoundID]) JsHandler.createMusic(path(assets[a.bgSoundID].url));
        } else if (a.actionType === 'video' && a.draft) {
            // LocalPlayerActivity plays the scene's draft video, then calls playVideoFinishedCallBack.
            return JsHandler.playVideoStartCallBack(d.didianID);
        } else {
            later(t, act.bind(null, a));
            t += +a.runtime || 0;
        }
    }
    later(Math.max(parseFloat(d.runtime) || 0, t, 1000), nextScene);
}

function element(e) {
    var node, url = e.url;
    if (e.type === 'text') {
        node = add('div');
        node.innerHTML = e.htmlText || '';
    } else {
        if (e.type === 'role') {
            var role = movie.assetsList.filter(function (a) { return a.type === 'role' && a.actorID === e.assetsID; })[0];
            url = role && '/asset/sc' + role.path + 'idlebig.png';
        }
        if (!url) return;
        node = add('img');
        node.src = src(url);
    }
    var w = parseFloat(e.width) || 0, h = parseFloat(e.height) || 0;
    if (w) node.style.width = w + 'px';
    if (h) node.style.height = h + 'px';
    node.style.left = (parseFloat(e.x) || 0) - w / 2 + 'px';
    node.style.top = (parseFloat(e.y) || 0) - h + 'px';
    node.style.opacity = e.alpha || 1;
    node.style.transform = 'rotate(' + (parseFloat(e.rotation) || 0) + 'deg)';
}

function act(a) {
    var s, node;
    switch (a.actionType) {
        case 'group':
            a.actionList.forEach(act);
            break;
        case 'voiceover':
        case 'chat':
            s = assets[a.soundID];
            if (s && s.url) JsHandler.createVoice(path(s.url));
            break;
        case 'fm':
            if (a.coverObj && a.coverObj.url) add('img', 'full').src = src(a.coverObj.url);
            JsHandler.createVoice(path(a.soundObj.url));
            break;
        case 'photos':
            var img = add('img', 'full'), cap = add('div', 'caption'), each = (+a.runtime || 0) / a.list.length;
            cap.style.bottom = '8%';
            a.list.forEach(function (p, i) {
                later(i * each, function () { img.src = src(p.url); cap.textContent = p.subtitle || ''; });
            });
            break;
        case 'topEffect':
        case 'endEffect':
            node = add('div', 'caption');
            node.style.top = '35%';
            node.innerHTML = [a.data.title, a.data.author || a.data.cast].map(function (b) { return b && b.htmlText || ''; }).join('<br/>');
            break;
        case 'video':
            s = assets[a.videoID];
            if (s) add('video', 'full').src = src(s.url);
            JsHandler.playVideo();
            break;
    }
}

function finish(message) {
    JsHandler.destoryMediaPlayer();
    stage.innerHTML = '';
    var end = add('div', 'caption');
    end.style.top = '45%';
    end.textContent = message;
    document.title = 'end';
}

// Called by JsHandler when a sound ends or fails, and by LocalPlayerActivity when a draft video has played.
function androidCallJs(json) {
    var e = JSON.parse(json);
    if (e.event === 'error') console.log('cannot play ' + e.type + ': ' + e.url);
}

function playVideoFinishedCallBack() {
    nextScene();
}
