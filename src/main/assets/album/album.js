// Album scene page: initData(json) gets {time: ms per photo, list: [{url, subtitle}]} and shows the
// photos in order, each for `time` ms with its subtitle, then starts over.
var photos = [], step = 3000, index = 0, timer;

function initData(json) {
    var data = typeof json === 'string' ? JSON.parse(json) : json;
    photos = data.list || [];
    step = parseInt(data.time, 10) || 3000;
    index = 0;
    clearTimeout(timer);
    show();
}

function show() {
    if (!photos.length) return;
    var p = photos[index], img = document.getElementById('photo');
    img.className = '';
    img.src = p.url.charAt(0) === '/' ? 'file://' + p.url : p.url;
    void img.offsetWidth;
    img.className = 'on';
    document.getElementById('subtitle').textContent = p.subtitle || '';
    document.getElementById('counter').textContent = (index + 1) + '/' + photos.length + '  ' + step / 1000 + 's';
    index = (index + 1) % photos.length;
    timer = setTimeout(show, step);
}
